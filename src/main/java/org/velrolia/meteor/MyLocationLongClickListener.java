/*
 * On a long press of the my-location button, vibrates for 300 ms, centres the map on the user's
 * location with true passed, and logs an analytics event.
 */
package org.velrolia.meteor;

import android.os.Vibrator;
import android.view.View;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;

public final class MyLocationLongClickListener implements View.OnLongClickListener {

    public final Meteor meteor;

    public MyLocationLongClickListener(Meteor meteor) {
        this.meteor = meteor;
    }

    @Override
    public final boolean onLongClick(View view) {
        ((Vibrator) meteor.getSystemService("vibrator")).vibrate(300);
        meteor.centerOnLocation(true);
        EventDispatcher.logEventParam(CommonEventTypes.click_my_location_long, null, null);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
