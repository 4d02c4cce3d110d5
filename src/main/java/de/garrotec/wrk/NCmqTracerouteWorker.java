package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import de.lanremex.DeviceInfo;
import de.valrolin.data.impl.TriggerType;

/**
 * The periodic work "NCmqTracerouteWorker" that BootReceiver enqueues: each run asks the controller for a
 * session of type TRACEROUTE (the traceroute).
 */
public final class NCmqTracerouteWorker extends SessionWorker {

    public NCmqTracerouteWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The request BootReceiver enqueues, with the repeat and flex intervals of the settings. */
    public static PeriodicWorkRequest d() {
        return new PeriodicWorkRequest.Builder(NCmqTracerouteWorker.class, DeviceInfo.AppConfig.settings.tracerouteRepeatInterval.value, TimeUnit.HOURS, DeviceInfo.AppConfig.settings.tracerouteFlexInterval.value, TimeUnit.HOURS)
                .addTag("NCmqTracerouteWorker")
                .build();
    }

    @Override
    protected TriggerType trigger() {
        return TriggerType.TRACEROUTE;
    }
}
