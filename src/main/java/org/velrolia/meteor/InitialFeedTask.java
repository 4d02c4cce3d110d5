/*
 * Acts both as an Rx mapping function and as an Rx action over one shared FeedService, and the
 * mode field picks what run does. As a function, apply takes an InitialFeedResult. When it
 * succeeded, apply returns it joined with a step built from the service's feed PositionStore, the
 * result and the string "feed". When it did not, apply returns a value wrapping an Exception. As
 * an action, mode 1 clears the HTTP client's connection pool, and any other mode hands a
 * RadarDataProcessor over the same feed store to a scheduler.
 */
package org.velrolia.meteor;

import com.google.android.gms.measurement.internal.X;

import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;

public final class InitialFeedTask implements Function, Action {
    /**
     * Selects the branch of run: 1 clears the connection pool and every other value schedules
     * radar processing; apply does not read it.
     */
    public final int mode;
    public final FeedService service;

    public InitialFeedTask(FeedService parent, int flag) {
        mode = flag;
        service = parent;
    }

    @Override
    public Object apply(Object feedResult) {
        final InitialFeedResult asFeed
                = (InitialFeedResult) feedResult;
        // A failed feed never reaches the store; the caller gets a value carrying an Exception
        // with the failure message instead.
        if (!asFeed.success) {
            return new io.reactivex.internal.operators.flowable.c(2, new X(2, new Exception("No success to get initial feed")));
        }
        PositionStore store = service.feedStore;
        PositionStore storeTask = new PositionStore(store, asFeed, "feed");
        io.reactivex.internal.operators.completable.a storeCompletable = new io.reactivex.internal.operators.completable.a(0, storeTask);
        io.reactivex.internal.operators.completable.a storeStep = new io.reactivex.internal.operators.completable.a(2, storeCompletable);
        io.reactivex.internal.operators.flowable.c feedItem = new io.reactivex.internal.operators.flowable.c(4, asFeed);
        // The feed value and the storing step come back joined in one object, so a successful
        // result yields both.
        return new io.reactivex.internal.operators.completable.c(feedItem, 1, storeStep);
    }

    @Override
    public void run() throws Exception {
        switch (mode) {
            case 1:
                service.httpClient.connectionPool().evictAll();
                return;
            default:
                RadarDataProcessor task = new RadarDataProcessor(service.feedStore);
                io.reactivex.internal.operators.completable.a taskCompletable = new io.reactivex.internal.operators.completable.a(0, task);
                Scheduler scheduler = io.reactivex.schedulers.f.c;
                // Fails fast with a NullPointerException when the scheduler is null, before any
                // work is wired up.
                ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                io.reactivex.b observer = new io.reactivex.disposables.c(3);
                // Schedule the task and subscribe to it
                try {
                    io.reactivex.internal.operators.completable.b scheduled = new io.reactivex.internal.operators.completable.b(observer,
                            taskCompletable);
                    observer.onSubscribe(scheduled);
                    io.reactivex.disposables.b disposable = scheduler.b(scheduled);
                    io.reactivex.disposables.c container = (io.reactivex.disposables.c) scheduled.c;
                    io.reactivex.internal.disposables.a.d(container, disposable);
                    return;
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    org.osmdroid.config.a.n0(e);
                    org.osmdroid.tileprovider.modules.d.n(e);
                    NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                    wrapped.initCause(e);
                    throw wrapped;
                }
        }
    }
}
