package de.lanremex;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.valrolin.data.impl.BatteryResult;
import de.valrolin.data.impl.ChargingState;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.PlugType;
import de.valrolin.data.impl.TriggerType;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File file;

    @Before
    public void setUp() {
        NetcheckStart.start(app);
    }

    @After
    public void tearDown() {
        if (file != null) {
            file.delete();
        }
    }

    @Test
    public void aTriggeredSessionWritesItsSamplesToARecordFileClosedAtItsEnd() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendStickyBroadcast(battery);
        DeviceInfo controller = NetcheckStart.switchOn(app);

        DeviceInfo.trigger(7L, TriggerType.TIMER);
        ControlThread thread = controller.controlThread;
        assertNotNull("a session runs", thread);
        assertEquals("MCsrvCtrl", thread.getName());
        thread.join(5000);
        assertNull(controller.controlThread);

        file = controller.lastSessionFile;
        assertNotNull(file);
        assertTrue(file.getName(), file.getName().matches("meteor_" + controller.getDeviceId() + "_\\d+\\.nq2"));
        BinaryDataStream in = new BinaryDataStream(file);
        assertNotNull("header accepted", in.dataInput);
        DeviceState state = (DeviceState) in.readData();
        assertEquals(TriggerType.TIMER, state.serviceType);
        BatteryResult result = null;
        for (Object item : state.items) {
            if (item instanceof BatteryResult) {
                result = (BatteryResult) item;
            }
        }
        assertNotNull(result);
        assertEquals(90, result.batteryLevel);
        assertEquals(PlugType.USB, result.batteryPlugged);
        assertEquals(ChargingState.values()[BatteryManager.BATTERY_STATUS_CHARGING - 1], result.batteryCharge);
        in.close();
    }
}
