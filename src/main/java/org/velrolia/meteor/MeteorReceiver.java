/*
 * Broadcast receiver with two modes chosen by receiverType: 0 runs the Meteor frame ticker on
 * every broadcast, and any other value reacts to radar data update actions and then refreshes the
 * controls.
 */
package org.velrolia.meteor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MeteorReceiver extends BroadcastReceiver {

    public final int receiverType;
    public final Meteor meteor;

    public MeteorReceiver(Meteor object, int type) {
        super();
        this.receiverType = type;
        this.meteor = object;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch(receiverType) {
            case 0:
                meteor.frameTicker.run();
                break;
            default:
                // Update start refreshes the status and update done schedules a frame;
                // refreshControls runs for every intent in this mode, matched or not.
                if ("ACTION_RADAR_DATA_UPDATE_START".equals(intent.getAction())) {
                    Meteor.updateStatus(meteor);
                } else if ("ACTION_RADAR_DATA_UPDATE_DONE".equals(intent.getAction())) {
                    meteor.scheduleFrame(false);
                }
                meteor.refreshControls();
                break;
        }
    }

}
