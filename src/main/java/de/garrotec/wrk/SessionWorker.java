package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.lanremex.DeviceInfo;
import de.valrolin.data.impl.TriggerType;

/**
 * A periodic work of the SDK: each run, while the SDK is enabled, asks the controller for a
 * session of its trigger type, or starts the test whose sample such a session takes.
 */
public abstract class SessionWorker extends Worker {

    protected SessionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The cause the sessions of this work record. */
    protected abstract TriggerType trigger();

    /** One run while the SDK is enabled: asks for a session of the trigger type (a test work starts its test instead). */
    protected void run() {
        DeviceInfo.trigger(-1L, trigger());
    }

    @NonNull
    @Override
    public final Result doWork() {
        if (DeviceInfo.isEnabled()) {
            run();
        }
        return Result.success();
    }
}
