package org.velrolia.meteor;

import android.content.Intent;
import android.view.View;

import org.velrolia.lib.ConsentModeHolder;
import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;

/**
 * action picks the behaviour: 0 opens About, 1 is the second case, and any other value starts
 * FeedbackTask.
 */
public final class ActionClickListener implements View.OnClickListener {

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
                // The host's e must hold a Meteor, or the cast throws.
                Meteor meteor = (Meteor) this.host.e;
                EventDispatcher.logEventParam(CommonEventTypes.open_about,null,null);
                meteor.startActivity(new Intent(meteor, About.class));
                break;
            }
            case 1: {
                Meteor meteor = (Meteor) this.host.e;
                meteor.bottomSheetBehavior.D(5);
                meteor.permissionLauncher.a(new ConsentModeHolder(3));
                break;
            }
            default: {
                final androidx.sqlite.db.f me = this.host;
                EventDispatcher.logEventParam(CommonEventTypes.click_feedback,null,null);
                MeteorManager meteorManager = MeteorManager.getInstance((Meteor) me.e);
                // Throws NullPointerException if getInstance returned null.
                meteorManager.getClass();
                io.reactivex.l feedback = new io.reactivex.internal.operators.flowable.c(3, new FeedbackTask(meteorManager)).e(io.reactivex.schedulers.f.c);
                io.reactivex.k mainThread = io.reactivex.android.schedulers.b.a();
                io.reactivex.internal.observers.b observer = new io.reactivex.internal.observers.b(new MeteorUiCallback(me, 0), 1, new MeteorUiCallback(me, 1));
                // Results are delivered on the main thread
                try {
                    feedback.c(new io.reactivex.internal.operators.single.e(observer, mainThread));
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    org.osmdroid.config.a.n0(e);
                    NullPointerException npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
                break;
            }
        }
    }
}
