package de.pellatec.truth;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/*
 * Forwards connectivity changes to the monitor's channel.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor listener;

    @Override
    public final void onLost(Network network) {
        // The Network object is not forwarded. Consumers only learn a loss event, while capability
        // changes send MediumPriority instead.
        LowPriority event = LowPriority.INSTANCE;
        ((kotlinx.coroutines.channels.s) (kotlinx.coroutines.channels.t) this.listener.channel).k(event);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // This fires for every capability update of any tracked network, so the channel may
        // receive many events.
        MediumPriority event = MediumPriority.INSTANCE;
        ((kotlinx.coroutines.channels.s) (kotlinx.coroutines.channels.t) this.listener.channel).k(event);
    }

    public NetworkStateCallback(NetworkMonitor listener) {
        super();
        this.listener = listener;
    }

}
