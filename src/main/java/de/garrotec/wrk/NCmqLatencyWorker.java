package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import de.lanremex.DeviceInfo;
import de.lanremex.StateSampler;
import de.valrolin.data.impl.TriggerType;

/**
 * The periodic work "NCLatencyWork" that BootReceiver enqueues: each run starts the latency test (ping), whose
 * result a LATENCY session records.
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

    /** Starts the latency probe (ICMP); its result comes with the LATENCY session it triggers. */
    @Override
    protected void run() {
        StateSampler.LATENCY.startLatencyProbe(false);
    }

    @Override
    protected TriggerType trigger() {
        return TriggerType.LATENCY;
    }
}
