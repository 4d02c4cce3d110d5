/*
 * Handles taps on controls tied to the host object, choosing behaviour by the action code fixed at
 * construction. Code 0 logs an event and opens the About screen, code 1 hides the bottom sheet and
 * starts the permission launcher, and any other code logs a feedback click and runs FeedbackTask
 * off the main thread. The outcome of that task is handed to a MeteorUiCallback.
 */
package org.velrolia.meteor;

import android.content.Intent;
import android.view.View;

import org.velrolia.lib.ConsentModeHolder;
import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * 0 and 1 select their own case; every other value falls through to the feedback branch.
     */
    public final int action;
    public final androidx.sqlite.db.f host;

    public ActionClickListener(androidx.sqlite.db.f host, int i) {
        action = i;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        switch (action){
            case 0: {
                // host.e is cast to Meteor, so this listener works only when that field holds the
                // Meteor activity.
                Meteor meteor = (Meteor) this.host.e;
                EventDispatcher.logEventParam(CommonEventTypes.open_about,null,null);
                meteor.startActivity(new Intent().setClassName(meteor, "org.velrolia.meteor.About"));
                break;
            }
            case 1: {
                Meteor meteor = (Meteor) this.host.e;
                // State 5 is BottomSheetBehavior.STATE_HIDDEN.
                meteor.bottomSheetBehavior.setState(5);
                // The result comes back through the launcher registered in BaseActivity.onCreate
                // and ends in onPermissionResult().
                meteor.permissionLauncher.launch(new ConsentModeHolder(3));
                break;
            }
            default: {
                final androidx.sqlite.db.f me = this.host;
                EventDispatcher.logEventParam(CommonEventTypes.click_feedback,null,null);
                MeteorManager meteorManager = MeteorManager.getInstance((Meteor) me.e);
                // Throws NullPointerException here if getInstance returned null, before any work
                // is scheduled; the callback built with 0 receives the success value and the one
                // built with 1 receives the error.
                meteorManager.getClass();
                // Results are delivered on the main thread
                io.reactivex.Single.fromCallable(new FeedbackTask(meteorManager)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new MeteorUiCallback(me, 0), new MeteorUiCallback(me, 1));
                break;
            }
        }
    }
}
