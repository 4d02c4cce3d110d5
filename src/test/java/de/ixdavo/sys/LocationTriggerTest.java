package de.ixdavo.sys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationResult;

import de.lanremex.ControlThread;
import de.lanremex.DeviceInfo;
import de.lanremex.ForegroundSync;
import de.lanremex.NetcheckStart;
import de.lanremex.SysStateMonitor;
import de.lanremex.Telemetry;
import de.valrolin.data.impl.TriggerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocationTriggerTest {
    static final String ACTION = "com.google.android.gms.location.sample.backgroundlocationupdates.LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES";
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceInfo controller;

    @Before
    public void setUp() throws Exception {
        controller = NetcheckStart.start(app);
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
        // no latency boost due unless a test asks for one
        controller.settings.int1LatencyBoost.value = Long.MAX_VALUE;
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }

    @Test
    public void aLocationUpdateKeepsTheLocationAndRecordsASession() throws Exception {
        Location location = update(49.25, 8.37);

        assertEquals(location.getLatitude(), SysStateMonitor.instance.location.getLatitude(), 1e-9);
        ControlThread thread = controller.controlThread;
        assertNotNull("a session runs", thread);
        thread.join(5000);
        assertEquals(TriggerType.LOCATION, NetcheckStart.states(controller.lastSessionFile).get(0).serviceType);
    }

    @Test
    public void anUpdateWithinTheLocationPeriodRecordsNoSecondSession() throws Exception {
        update(49.25, 8.37);
        settle();

        Location second = update(48.86, 8.18);

        assertEquals(second.getLatitude(), SysStateMonitor.instance.location.getLatitude(), 1e-9);
        assertNull(controller.controlThread);
        assertNull(controller.lastSessionFile);
    }

    @Test
    public void aDueLatencyBoostWithinTheHoldOfTheLastLatencyTestIsPostponed() throws Exception {
        long now = System.currentTimeMillis();
        controller.settings.int1LatencyBoost.value = now - 1000L;
        // the last latency test ran 2 minutes ago; the hold is 5 minutes
        controller.settings.int1LatencyExec.value = now - 120_000L;
        controller.settings.latencyExecTimespan.value = (short) 5;

        update(49.25, 8.37);

        long boost = controller.settings.int1LatencyBoost.value;
        assertTrue(boost >= now + 300_000L && boost <= System.currentTimeMillis() + 300_000L);
        assertEquals("no latency test started", now - 120_000L, controller.settings.int1LatencyExec.value);
    }

    @Test
    public void aDueLatencyBoostStartsTheLatencyTestAndSetsTheNextAnIntervalLater() throws Exception {
        long now = System.currentTimeMillis();
        controller.settings.int1LatencyBoost.value = now - 1000L;
        // an interval under a minute counts as an hour
        controller.settings.latencyBoostDelay.value = 30_000L;

        update(49.25, 8.37);

        long boost = controller.settings.int1LatencyBoost.value;
        assertTrue(boost >= now + 3_600_000L && boost <= System.currentTimeMillis() + 3_600_000L);
        assertTrue("the latency test started", controller.settings.int1LatencyExec.value >= now);
    }

    /** Sends a location update through the updates' PendingIntent with the result Play services puts in. */
    private Location update(double latitude, double longitude) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        PendingIntent updates = PendingIntent.getBroadcast(app, 0, new Intent(ACTION).setClass(app, NCmqGPSBroadcast.class),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        updates.send(app, 0, new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(location))));
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    private void settle() throws InterruptedException {
        ControlThread running = controller.controlThread;
        if (running != null) {
            running.join(5000);
        }
        File file = controller.lastSessionFile;
        if (file != null) {
            file.delete();
            controller.lastSessionFile = null;
        }
    }
}
