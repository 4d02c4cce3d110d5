/*
 * Relays telephony callbacks to the shared MobileCollector.INSTANCE: cell lists, data connection
 * network types, service states and signal strengths.
 */
package sdk.network;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.util.List;

import sdk.network.repository.collectors.mobile.MobileCollector;

public final class MobilePhoneStateListener extends PhoneStateListener {
    @Override
    public final void onCellInfoChanged(List cells) {
        // The cell list is forwarded as given, null included, with no check.
        MobileCollector.INSTANCE.updateSimCardCells(cells);
    }

    @Override
    public final void onDataConnectionStateChanged(int state, int networkType) {
        // MobileCollector takes the network type first, so the two arguments go in reverse of this
        // callback's order.
        MobileCollector.INSTANCE.updateSimCardNetworkType(networkType, state);
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        // Null service states, and null signal strengths below, are dropped here, so those two
        // update methods get no null from this listener.
        if (serviceState != null) {
            MobileCollector.INSTANCE.updateSimCardServiceMetadata(serviceState);
        }
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        if (signalStrength != null) {
            MobileCollector.INSTANCE.updateSignal(signalStrength);
        }
    }
}
