/*
 * Runs one deferred task on target, chosen by taskType: types 0 to 5 cast it to Meteor and any
 * other type to MeteorView. Types 0 and 1 pulse the marker, 2 reschedules frameTicker and starts a
 * radar load when none is active, 3 and 4 show and hide a text view, and 5 logs a settings change.
 */
package org.velrolia.meteor;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.CommonParams;
import org.velrolia.lib.analytics.EventDispatcher;

public final class MeteorRunnable implements Runnable {

    public final int taskType;
    public final KeyEvent.Callback target;

    public MeteorRunnable(KeyEvent.Callback target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(taskType) {
            case 0:
                Meteor meteor = (Meteor) target;
                Meteor.pulseMarker(meteor);
                Meteor.updateStatus(meteor);
                break;
            case 1:
                meteor = (Meteor) target;
                meteor.pulseAnimator.end();
                Meteor.pulseMarker(meteor);
                break;
            case 2:
                meteor = (Meteor) target;
                // Queued first, so the next run 30 s later is set up even when a load is already
                // active and the rest is skipped.
                meteor.handler.postDelayed(meteor.frameTicker, 30000L);
                SValCounts counts = ((SValCounts) meteor.getSetting(Setting.SETTING_COUNT));
                int frameTimeS = (Integer) meteor.getSetting(Setting.SETTING_FRAME_TIME);
                MeteorManager manager = MeteorManager.getInstance(meteor);
                int past = counts.past;
                int future = counts.future;
                synchronized (manager) {
                    io.reactivex.disposables.Disposable subscription = manager.subscription;
                    // start loading only when no load is running
                    if (subscription == null || subscription.isDisposed()) {
                        // Fresh null slots: past 6 and future 2 give a pending list of 6 and a
                        // queue of 2, and the pending size is what the click listeners compare
                        // slidebar progress against.
                        manager.getPending().clear();
                        manager.getQueue().clear();
                        for (int i = 0; i < past; i++) {
                            manager.getPending().add(null);
                        }
                        for (int i = 0; i < future; i++) {
                            manager.getQueue().add(null);
                        }
                        // lastStatus becomes the last pending index, clamped at 0: past 6 gives 5,
                        // and past 0 gives -1, which is raised to 0.
                        if ((manager.lastStatus = manager.getPending().size() - 1) < 0) {
                            manager.lastStatus = 0;
                        }
                        // The load runs on the IO scheduler and RadarDataProcessor receives its
                        // results on the main thread.
                        manager.network.loadFrames(past, future, frameTimeS)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new RadarDataProcessor(manager));
                    }
                }
                break;
            case 3:
                meteor = (Meteor) target;
                ((AppCompatTextView) meteor.mainBinding.b).setVisibility(View.VISIBLE);

                // Starting one full width to the left, the 1 s decelerating animation slides the
                // view in to its laid-out place.
                int textViewWidth = -((AppCompatTextView) meteor.mainBinding.b).getWidth();
                ((AppCompatTextView) meteor.mainBinding.b).setTranslationX(textViewWidth);

                ((AppCompatTextView) meteor.mainBinding.b).animate()
                        .translationX(0.0f)
                        .setInterpolator(new DecelerateInterpolator(2.0f))
                        .setDuration(1000L)
                        .start();
                break;
            // INVISIBLE rather than GONE keeps the view's layout size, so type 3 can still read
            // its width.
            case 4:
                ((AppCompatTextView) ((Meteor) target).mainBinding.b).setVisibility(View.INVISIBLE);
                break;
            case 5:
                String mapKey = ((Meteor) target).mapKey;
                if (mapKey != null) {
                    EventDispatcher.logEventParam(CommonEventTypes.setting_changed, CommonParams.setting_name, mapKey);
                }
                break;
            // Only a MeteorView target fits here; invalidate schedules a redraw.
            default:
                ((MeteorView) target).invalidate();
                break;
        }
    }

}
