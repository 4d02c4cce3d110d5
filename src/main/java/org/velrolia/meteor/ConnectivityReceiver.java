package org.velrolia.meteor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the status badge when connectivity changes.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final Meteor meteor;

    public ConnectivityReceiver(Meteor meteor) {
        this.meteor = meteor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Meteor.updateStatus(meteor);
    }
}
