package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import de.lanremex.DeviceInfo;
import de.lanremex.TracerouteRunner;
import de.lanremex.TracerouteTest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import de.valrolin.data.impl.TriggerType;

/**
 * The periodic work "NCmqTracerouteWorker" that BootReceiver enqueues: each run starts the traceroute,
 * whose result a TRACEROUTE session records.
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

    /** Starts the traceroute unless one runs; its result comes with the TRACEROUTE session it triggers at its end. */
    @Override
    protected void run() {
        if (!TracerouteTest.INSTANCE.getRunning()) {
            TracerouteRunner runner = new TracerouteRunner();
            TracerouteTest.INSTANCE.setJob(BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> runner.run(continuation)));
        }
    }

    @Override
    protected TriggerType trigger() {
        return TriggerType.TRACEROUTE;
    }
}
