package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import de.valrolin.data.impl.TriggerType;

/**
 * The periodic work "NCWork" that BootReceiver enqueues: each run asks the controller for a
 * session of type WORKER (the service's regular run).
 */
public final class NCmqSrvWrkr extends SessionWorker {

    public NCmqSrvWrkr(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The request BootReceiver enqueues: every 15 minutes (WorkManager's shortest period), 5 minutes flex. */
    public static PeriodicWorkRequest d() {
        return new PeriodicWorkRequest.Builder(NCmqSrvWrkr.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                .addTag("NCWork")
                .build();
    }

    @Override
    protected TriggerType trigger() {
        return TriggerType.WORKER;
    }
}
