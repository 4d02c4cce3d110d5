/*
 * Long presses vibrate for 300 ms, log click_animate_long and step the radar frames the opposite
 * way to a short click: rewind while slidebar progress is below the pending count, otherwise
 * advance.
 */
package org.velrolia.meteor;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;

public final class MeteorLongClickListener implements View.OnLongClickListener {

    public final Meteor meteor;

    public MeteorLongClickListener(Meteor meteor) {
        this.meteor = meteor;
    }

    @Override
    public final boolean onLongClick(View view) {
        Vibrator v = (Vibrator) meteor.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
        EventDispatcher.logEventParam(CommonEventTypes.click_animate_long, null, null);
        if (meteor.slidebar.getProgress() < MeteorManager.getInstance(meteor).getPending().size()) {
            Meteor.rewindFrame(meteor, true);
        } else {
            Meteor.advanceFrame(meteor, true);
        }
        // Returning true consumes the press, so no short click fires after it.
        return true;
    }

}
