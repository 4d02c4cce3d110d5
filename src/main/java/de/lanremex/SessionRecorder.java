package de.lanremex;

import android.os.Build;

import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.TriggerType;

import java.io.File;

/**
 * The controller's session: starts the samplers, lets each add its samples to one DeviceState,
 * writes it to a record file of its own (RecordingFile's name in the SDK's directory) and closes
 * the file at the end of the session, telling the samplers (closingFile) before.
 */
public final class SessionRecorder {

    /** The samplers of a session, in the order they sample. */
    public static final SampleObserver[] SAMPLERS = {
            SysStateMonitor.instance,
            BatteryStatsCollector.INSTANCE,
            StateSampler.LATENCY,
            StateSampler.TRAIN,
            TracerouteTest.INSTANCE,
            WifiStateSampler.INSTANCE,
            new de.ixdavo.sys.CallStateMonitor(),
            new CallStateMonitor(),
            new CellSignalSampler(),
            PerformanceTestScheduler.INSTANCE,
            ThroughputCollector.INSTANCE,
            new TrafficSampler(),
            new ScreenTracker(),
            new SensorSampler(),
            new LocationSampler(),
    };

    /** True once the samplers run: they start before the first session and run until the service ends. */
    private static boolean started;

    private SessionRecorder() {
    }

    /** Runs one session for the controller; returns the closed record file, or null when it couldn't be written. */
    public static File run(DeviceInfo controller, long sessionId, TriggerType trigger) {
        return run(controller, sessionId, trigger, System.currentTimeMillis());
    }

    /** Runs one session whose sample has the time start (a sampler may hold data for that time). */
    public static File run(DeviceInfo controller, long sessionId, TriggerType trigger, long start) {
        DeviceState state = new DeviceState(start, trigger, null, null, 0, null, null, null, false, null, null, controller.appConfig.callType, null);
        RecordingFile recording = new RecordingFile(controller.prefix);
        File file = new File(org.osmdroid.tileprovider.modules.g.r(), recording.fileName(start));
        BinaryDataStream out = null;
        try {
            startSamplers();
            for (SampleObserver sampler : SAMPLERS) {
                sampler.stPrepare();
            }
            for (SampleObserver sampler : SAMPLERS) {
                sampler.stAddSample(SysStateMonitor.instance, state);
                // the sample is kept: it goes into the record file below
                sampler.stSampleFinish(true);
            }
            if (!file.exists() && !file.createNewFile()) {
                throw new DataAccessException(null, file.getName());
            }
            boolean fresh = file.length() == 0;
            out = BinaryDataStream.openForWriting(file);
            if (fresh) {
                out.writeHeader(device(controller, start), Account.instance);
            }
            out.writeData(state);
            // then the log records that waited for a file (EventForwarder)
            WorkerTask worker = controller.worker;
            if (worker != null) {
                java.util.List<NetRecord> waiting;
                synchronized (worker.queue) {
                    waiting = worker.queue.drain();
                }
                for (NetRecord record : waiting) {
                    out.writeData(record);
                }
            }
            recording.file = file;
            recording.startTime = start;
            recording.lastTime = System.currentTimeMillis();
            recording.sampleCount = state.items.size();
            for (SampleObserver sampler : SAMPLERS) {
                sampler.closingFile(out, sessionId, start);
            }
            out.flush();
            Log2.infoFormat("MCsrvCtrl", "session %d: %d samples to %s", sessionId, recording.sampleCount, file.getName());
            return file;
        } catch (Throwable e) {
            Log2.logErrorFormat("MCsrvCtrl", "session %d: %s", sessionId, e);
            return null;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Starts the samplers before the first session; between sessions they keep watching (screen
     * events, location updates) and keep their baselines (traffic counters).
     */
    static synchronized void startSamplers() {
        if (started) {
            return;
        }
        for (SampleObserver sampler : SAMPLERS) {
            sampler.start();
        }
        started = true;
    }

    /** Stops the samplers when the service ends (NetcheckService.onDestroy). */
    public static synchronized void stopSamplers() {
        if (!started) {
            return;
        }
        started = false;
        for (SampleObserver sampler : SAMPLERS) {
            // one that fails to stop keeps no other one running
            try {
                sampler.stop();
            } catch (RuntimeException e) {
                Log2.warnException("MCsrvCtrl", e);
            }
        }
    }

    /** The file's device record: this installation, the app and the Build values. */
    static DeviceEvent device(DeviceInfo controller, long now) {
        return new DeviceEvent(controller.prefix, controller.getDeviceId(), null, now, controller.packageName, null,
                DeviceInfo.release, Build.ID, 0L, Build.DEVICE, DeviceInfo.model, DeviceInfo.radioVersion,
                DeviceInfo.manufacturer, null, null, null, null, (short) 0, (short) 0, null, (short) 0, null, (short) 1);
    }
}
