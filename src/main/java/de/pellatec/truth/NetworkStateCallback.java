/*
 * Turns connectivity changes into priority events sent to the monitor: losing a network sends
 * LowPriority, and a capability change sends MediumPriority.
 */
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
        LowPriority event = LowPriority.INSTANCE;
        this.listener.send(event);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        MediumPriority event = MediumPriority.INSTANCE;
        // The same event is sent whichever capabilities changed.
        this.listener.send(event);
    }

    public NetworkStateCallback(NetworkMonitor listener) {
        super();
        this.listener = listener;
    }

}
