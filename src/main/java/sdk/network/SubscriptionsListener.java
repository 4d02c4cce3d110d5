/*
 * Subscription-change listener whose kind picks one action: kind 0 calls
 * MobileCollector.INSTANCE.updateListeners(), any other value calls
 * ConnectivityCollector.INSTANCE.notifyConnectivityChanged().
 */
package sdk.network;

import android.telephony.SubscriptionManager;

import sdk.network.repository.collectors.connectivity.ConnectivityCollector;
import sdk.network.repository.collectors.mobile.MobileCollector;

public final class SubscriptionsListener extends SubscriptionManager.OnSubscriptionsChangedListener {
    // 0: refresh mobile listeners, otherwise: notify a connectivity change
    public final int kind;

    public SubscriptionsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSubscriptionsChanged() {
        // Each instance runs only one of the two actions, so getting both needs two instances.
        switch (kind) {
            case 0:
                MobileCollector.INSTANCE.updateListeners();
                return;
            default:
                ConnectivityCollector.INSTANCE.notifyConnectivityChanged();
                return;
        }
    }
}
