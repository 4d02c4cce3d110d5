package de.ixdavo.sys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import de.lanremex.ActivityRecognizer;
import de.lanremex.ControlThread;
import de.lanremex.DeviceInfo;
import de.lanremex.ForegroundSync;
import de.lanremex.NcmqApplication;
import de.lanremex.NetcheckStart;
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

@RunWith(RobolectricTestRunner.class)
public class ActivityFenceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceInfo controller;

    @Before
    public void setUp() throws Exception {
        controller = NetcheckStart.start(app);
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
    }

    @After
    public void tearDown() throws Exception {
        NcmqApplication.getInstance().config.debugSwitch.value = false;
        settle();
    }

    @Test
    public void aFenceChangeRecordsTheDevicesStateInASession() throws Exception {
        // the fence is handled while the SDK's debug switch is on (NcmqApplication.isEnabled)
        NcmqApplication.getInstance().config.debugSwitch.value = true;
        long before = System.currentTimeMillis();

        fence("walking", 2);

        assertTrue(ActivityRecognizer.instance.lastEventTime >= before);
        ControlThread thread = controller.controlThread;
        assertNotNull("a session runs", thread);
        thread.join(5000);
        assertEquals(TriggerType.EXTERNAL, NetcheckStart.states(controller.lastSessionFile).get(0).serviceType);
    }

    @Test
    public void withTheDebugSwitchOffAFenceIsOnlyNoted() throws Exception {
        long before = System.currentTimeMillis();

        fence("still", 1);

        assertTrue(ActivityRecognizer.instance.lastEventTime >= before);
        assertNull(controller.controlThread);
        assertNull(controller.lastSessionFile);
    }

    /** Sends a fence state through a fence PendingIntent, as Awareness delivers it. */
    private void fence(String key, int state) throws Exception {
        PendingIntent fences = PendingIntent.getBroadcast(app, 0, new Intent(app, NCmqActivityBroadcast.class),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        fences.send(app, 0, new Intent().putExtra("fence_key", key).putExtra("fence_current_state", state));
        shadowOf(Looper.getMainLooper()).idle();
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
