package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.lanremex.DeviceInfo;
import de.valrolin.data.impl.TriggerType;

/**
 * A periodic work of the SDK: each run asks the controller for a session of its trigger type,
 * while the SDK is enabled.
 */
public abstract class SessionWorker extends Worker {

    protected SessionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The cause the sessions of this work record. */
    protected abstract TriggerType trigger();

    @NonNull
    @Override
    public final Result doWork() {
        if (DeviceInfo.isEnabled()) {
            DeviceInfo.trigger(-1L, trigger());
        }
        return Result.success();
    }
}
