package de.lanremex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixdatra.adapters.netcheck.services.MQservAct;
import com.ixdatra.adapters.netcheck.services.MQservJob;
import com.ixdatra.adapters.netcheck.services.MQservice;

import java.time.Duration;

/**
 * Starts netcheck in a test as NetcheckManager does in the app (Telemetry.init with the adapter's
 * classes, then the setup 50 ms later); the SDK's process-wide state of an earlier test is dropped
 * first.
 */
public final class NetcheckStart {
    private NetcheckStart() {
    }

    /** Drops what an earlier test left of the SDK's process-wide state (one process runs many tests). */
    public static void reset() {
        awaitConfigLoad();
        // the samplers an earlier test's sessions started watch that test's application
        if (DeviceInfo.instance != null) {
            SessionRecorder.stopSamplers();
        }
        NcmqApplication.instance = null;
        DeviceInfo.install(null);
        // NetcheckManager prepares once per process: a prepare of an earlier test would skip Telemetry.init
        try {
            java.lang.reflect.Field prepared = com.ixdatra.adapters.netcheck.NetcheckManager.class.getDeclaredField("isPrepared");
            prepared.setAccessible(true);
            prepared.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // a service start an earlier test asked for and never saw created blocks the next one
        try {
            java.lang.reflect.Field starting = NetcheckService.class.getDeclaredField("_sFlgIsStarting");
            starting.setAccessible(true);
            starting.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // system services cached for the application of an earlier test
        org.osmdroid.tileprovider.modules.g.h_2 = null;
        org.osmdroid.tileprovider.modules.g.e_2 = null;
        org.osmdroid.tileprovider.modules.g.o = null;
        org.osmdroid.tileprovider.modules.g.i = null;
        org.osmdroid.tileprovider.modules.g.g_2 = null;
    }

    public static DeviceInfo start(Application app) {
        reset();
        // the device's Wi-Fi scan found no networks (Robolectric's own answer is null, which no device gives)
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setScanResults(new java.util.ArrayList<>());
        Telemetry.init(app, app.getPackageName(), "meteor", MQservice.class, MQservAct.class, MQservJob.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        awaitConfigLoad();
        return DeviceInfo.instance;
    }

    /**
     * Starts netcheck and switches it on as NetcheckAdapter.onStart does; the service it starts is
     * created as the platform does, and the session that starts runs to its end.
     */
    static DeviceInfo startRunning(Application app) throws InterruptedException {
        start(app);
        return switchOn(app);
    }

    /**
     * Waits for the setup's config load (thread NCmqCnf), which starts the service when the settings
     * are on: left running, it would start it late, into the next test (or test class), whose own
     * start is then dropped as one is pending.
     */
    private static void awaitConfigLoad() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("NCmqCnf".equals(thread.getName())) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /**
     * Switches the started netcheck on as NetcheckAdapter.onStart does; the service that starts is
     * created as the platform does, and the session it runs first is waited for.
     */
    static DeviceInfo switchOn(Application app) throws InterruptedException {
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        android.content.Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(20);
        }
        if (started == null) {
            throw new AssertionError("no service started");
        }
        org.robolectric.Robolectric.buildService(MQservice.class, started).create();
        DeviceInfo controller = DeviceInfo.instance;
        ControlThread running = controller.controlThread;
        if (running != null) {
            running.join(10000);
        }
        return controller;
    }

    /** The sessions' states a record file holds, in their order (a file may hold several sessions of one period). */
    public static java.util.List<de.valrolin.data.impl.DeviceState> states(java.io.File file) throws DataAccessException {
        java.util.List<de.valrolin.data.impl.DeviceState> states = new java.util.ArrayList<>();
        BinaryDataStream in = new BinaryDataStream(file);
        org.junit.Assert.assertNotNull("header accepted", in.dataInput);
        try {
            while (in.bytePosition < in.dataLength) {
                NetRecord record = in.readData();
                if (record instanceof de.valrolin.data.impl.DeviceState) {
                    states.add((de.valrolin.data.impl.DeviceState) record);
                }
            }
        } finally {
            in.close();
        }
        return states;
    }
}
