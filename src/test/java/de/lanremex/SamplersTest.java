package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.LocationEvent;
import de.valrolin.data.impl.LocationProvider;
import de.valrolin.data.impl.SampleBase2;
import de.valrolin.data.impl.ScreenSample;
import de.valrolin.data.impl.SensorSample;
import de.valrolin.data.impl.TrafficSample;
import de.valrolin.data.impl.TriggerType;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The session's samplers from the program's start: each adds its sample to the session's record file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SamplersTest.DeviceTraffic.class)
public class SamplersTest {
    /** The device's traffic counters (Robolectric's own report none): the test moves them on. */
    @Implements(TrafficStats.class)
    public static class DeviceTraffic {
        static long rx = -1, tx = -1, mobileRx = -1, mobileTx = -1;

        @Implementation
        protected static long getTotalRxBytes() {
            return rx;
        }

        @Implementation
        protected static long getTotalTxBytes() {
            return tx;
        }

        @Implementation
        protected static long getMobileRxBytes() {
            return mobileRx;
        }

        @Implementation
        protected static long getMobileTxBytes() {
            return mobileTx;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<File> files = new ArrayList<>();
    private DeviceInfo controller;

    @Before
    public void setUp() throws Exception {
        DeviceTraffic.rx = DeviceTraffic.tx = DeviceTraffic.mobileRx = DeviceTraffic.mobileTx = -1;
        controller = NetcheckStart.startRunning(app);
    }

    @After
    public void tearDown() {
        SessionRecorder.stopSamplers();
        for (File file : files) {
            file.delete();
        }
    }

    private void await() throws InterruptedException {
        ControlThread running = controller.controlThread;
        if (running != null) {
            running.join(10000);
        }
    }

    /** Triggers a session and returns the DeviceState it wrote last into its record file. */
    private DeviceState session() throws Exception {
        await();
        DeviceInfo.trigger(1L, TriggerType.TIMER);
        await();
        File file = controller.lastSessionFile;
        assertNotNull(file);
        files.add(file);
        return lastState(file);
    }

    private static DeviceState lastState(File file) throws Exception {
        List<DeviceState> states = NetcheckStart.states(file);
        assertFalse(states.isEmpty());
        return states.get(states.size() - 1);
    }

    private static <T> T find(DeviceState state, Class<T> type) {
        for (Object item : state.items) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }

    @Test
    public void trafficBetweenTwoSessionsIsSampled() throws Exception {
        DeviceTraffic.rx = 10_240;
        DeviceTraffic.tx = 2_048;
        DeviceTraffic.mobileRx = 4_096;
        DeviceTraffic.mobileTx = 1_024;
        assertNull("no baseline yet", find(session(), TrafficSample.class));
        Thread.sleep(1100);
        DeviceTraffic.rx += 20_480;
        DeviceTraffic.tx += 5_120;
        DeviceTraffic.mobileRx += 1_024;
        DeviceTraffic.mobileTx += 512;

        TrafficSample sample = find(session(), TrafficSample.class);
        assertNotNull(sample);
        assertEquals(20f, sample.allRxKb, 0.001f);
        assertEquals(5f, sample.allTxKb, 0.001f);
        assertEquals(1f, sample.mobileRxKb, 0.001f);
        assertEquals(0.5f, sample.mobileTxKb, 0.001f);
        assertEquals(30_720L, sample.cntAllRxB);
        assertTrue(sample.dtimeSec >= 1);
    }

    @Test
    public void screenEventsBetweenSessionsAreSampled() throws Exception {
        session();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);

        ScreenSample sample = find(session(), ScreenSample.class);
        assertNotNull(sample);
        assertTrue("screen on", sample.screenOn);
        assertTrue("unlocked", sample.userPresent);
        assertEquals(1, sample.screenOnCount);
        assertTrue(DeviceInfo.screenOn);
    }

    @Test
    public void theDevicesLocationIsSampled() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.2484);
        fix.setLongitude(8.3693);
        fix.setAccuracy(12f);
        fix.setSpeed(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        LocationEvent event = find(session(), LocationEvent.class);
        assertNotNull(event);
        assertEquals(LocationProvider.GPS, event.source);
        assertEquals(49.2484f, event.latitude, 0.0001f);
        assertEquals(8.3693f, event.longitude, 0.0001f);
        assertEquals(12, event.accuracy);
        assertEquals(36, event.speed);
        assertEquals(fix.getTime(), controller.location.getTime());
    }

    @Test
    public void logRecordsFromTheConfiguredLevelOnGoIntoTheRecordFile() throws Exception {
        // the server's log table is WARNING: an info record stays out
        Log2.warnFormat("NCtest", "disk %d%% full", 93);
        Log2.infoFormat("NCtest", "chatter");
        session();

        List<LogEvent> logged = new ArrayList<>();
        BinaryDataStream in = new BinaryDataStream(controller.lastSessionFile);
        while (in.dataInput.available() > 0) {
            NetRecord record = in.readData();
            if (record instanceof LogEvent && "NCtest".equals(((LogEvent) record).tag)) {
                logged.add((LogEvent) record);
            }
        }
        in.close();
        assertEquals(1, logged.size());
        assertEquals(LogLevel.WARNING, logged.get(0).level);
        assertEquals("disk 93% full", logged.get(0).message);
    }

    @Test
    public void sensorReadingsAreSampled() throws Exception {
        SensorManager manager = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors.addSensor(light);
        SensorSampler sampler = null;
        for (SampleObserver each : SessionRecorder.SAMPLERS) {
            if (each instanceof SensorSampler) {
                sampler = (SensorSampler) each;
            }
        }
        assertNotNull(sampler);

        DeviceInfo.trigger(2L, TriggerType.TIMER);
        for (int i = 0; i < 100 && !sensors.hasListener(sampler.listener, light); i++) {
            Thread.sleep(10);
        }
        SensorEvent event = SensorEventBuilder.newBuilder(light, new float[]{321f}).build();
        sensors.sendSensorEventToListeners(event);
        await();
        files.add(controller.lastSessionFile);

        SensorSample sample = find(lastState(controller.lastSessionFile), SensorSample.class);
        assertNotNull(sample);
        assertEquals(321, sample.light);
        assertTrue("no magnetic sensor", Float.isNaN(sample.magnetX));
        assertFalse("asked once", sensors.hasListener(sampler.listener));
    }
}
