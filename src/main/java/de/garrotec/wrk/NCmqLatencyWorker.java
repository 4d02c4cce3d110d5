package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import de.lanremex.DeviceInfo;
import de.valrolin.data.impl.TriggerType;

/**
 * The periodic work "NCLatencyWork" that BootReceiver enqueues: each run asks the controller for a
 * session of type LATENCY (the latency test).
 */
public final class NCmqLatencyWorker extends SessionWorker {

    public NCmqLatencyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The request BootReceiver enqueues, with the repeat and flex intervals of the settings. */
    public static PeriodicWorkRequest d() {
        return new PeriodicWorkRequest.Builder(NCmqLatencyWorker.class, DeviceInfo.AppConfig.settings.latencyRepeatInterval.value, TimeUnit.MINUTES, DeviceInfo.AppConfig.settings.latencyFlexInterval.value, TimeUnit.MINUTES)
                .addTag("NCLatencyWork")
                .build();
    }

    @Override
    protected TriggerType trigger() {
        return TriggerType.LATENCY;
    }
}
