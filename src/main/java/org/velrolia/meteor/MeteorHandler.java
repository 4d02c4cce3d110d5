package org.velrolia.meteor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Meteor's main-thread handler: message 5 steps playback through past frames, 10 through past and
 * future frames, and 60 only holds the status badge while it is queued.
 */
public final class MeteorHandler extends Handler {
    public final Meteor meteor;

    public MeteorHandler(Meteor meteor) {
        super(Looper.getMainLooper());
        this.meteor = meteor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                Meteor.advanceFrame(meteor, false);
                break;
            case 10:
                Meteor.rewindFrame(meteor, false);
                break;
            default:
                break;
        }
    }
}
