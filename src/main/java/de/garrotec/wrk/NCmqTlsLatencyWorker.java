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
 * The periodic work "NCmqTlsLatencyWorker" that BootReceiver enqueues: each run starts the TLS latency
 * test (handshake timing), whose result a LATENCY session records.
 */
public final class NCmqTlsLatencyWorker extends SessionWorker {

    public NCmqTlsLatencyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The request BootReceiver enqueues, with the repeat and flex intervals of the settings. */
    public static PeriodicWorkRequest d() {
        return new PeriodicWorkRequest.Builder(NCmqTlsLatencyWorker.class, DeviceInfo.AppConfig.settings.latencyV2RepeatInterval.value, TimeUnit.HOURS, DeviceInfo.AppConfig.settings.latencyV2FlexInterval.value, TimeUnit.HOURS)
                .addTag("NCmqTlsLatencyWorker")
                .build();
    }

    /** Starts the latency probe (TLS); its result comes with the LATENCY session it triggers. */
    @Override
    protected void run() {
        StateSampler.LATENCY.startLatencyProbe(true);
    }

    @Override
    protected TriggerType trigger() {
        return TriggerType.LATENCY;
    }
}
