package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixdatra.adapters.netcheck.receivers.MQCall;

import de.valrolin.data.impl.CallResult;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.TriggerType;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<File> files = new ArrayList<>();
    private DeviceInfo controller;

    @Before
    public void setUp() throws Exception {
        NetcheckStart.start(app);
        // NetcheckAdapter.onStart switches the controller on; the service it starts is created as the platform does
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(started);
        org.robolectric.Robolectric.buildService(com.ixdatra.adapters.netcheck.services.MQservice.class, started).create();
        controller = DeviceInfo.instance;
        awaitSession();
        files.add(controller.lastSessionFile);
    }

    @After
    public void tearDown() {
        files.add(new File(org.osmdroid.tileprovider.modules.g.r(), "NCsysStateDevCall2"));
        for (File file : files) {
            if (file != null) {
                file.delete();
            }
        }
    }

    @Test
    public void aRingingCallTriggersASessionAndItsEndIsRecordedAsACallResult() throws Exception {
        File before = controller.lastSessionFile;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        File ringing = awaitNewFile(before);
        DeviceState ring = lastState(ringing);
        assertEquals(TriggerType.CALL_RING, ring.serviceType);
        assertTrue(DeviceInfo.callActive);
        assertEquals(1, controller.callRecords.size);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        File ended = awaitNewFile(ringing);
        assertFalse(DeviceInfo.callActive);
        CallResult call = callResult(ended);
        assertNotNull("the finished call is in the record", call);
        assertTrue(call.isMtc);
        assertTrue("never answered", call.isMtcBlocked);
        assertTrue(call.stimeRinging > 0);
        assertTrue(call.stimeFinish >= call.stimeRinging);
        // the list is emptied after the call was written, and stored so (right after the sample)
        assertEquals(0, controller.callRecords.size);
        SerialFileStore store = new SerialFileStore("NCsysStateDevCall2");
        Object stored = store.read();
        for (int i = 0; i < 100 && (stored == null || ((ObjectArrayList) stored).size > 0); i++) {
            Thread.sleep(20);
            stored = store.read();
        }
        assertEquals(0, ((ObjectArrayList) stored).size);
    }

    @Test
    public void aCallAnsweredAfterRingingIsOneCallWithItsAnswerTime() throws Exception {
        File before = controller.lastSessionFile;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        File ringing = awaitNewFile(before);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        File answered = awaitNewFile(ringing);
        assertEquals(TriggerType.CALL_HOOK, lastState(answered).serviceType);
        assertEquals("ringing and answering are one call", 1, controller.callRecords.size);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        CallResult call = callResult(awaitNewFile(answered));
        assertNotNull(call);
        assertTrue(call.isMtc);
        assertFalse("answered", call.isMtcBlocked);
        assertTrue(call.stimeOffhook >= call.stimeRinging && call.stimeRinging > 0);
        assertTrue(call.stimeFinish >= call.stimeOffhook);
        assertTrue(call.dtimeDurSec >= 0);
    }

    @Test
    public void callsOverAnHourOldAreDroppedWhenTheNextCallComes() throws Exception {
        de.ixdavo.sys.CallRecord old = new de.ixdavo.sys.CallRecord(null, false, "0170 5550000",
                System.currentTimeMillis() - 2 * 3600000L);
        controller.callRecords.add(old);
        File before = controller.lastSessionFile;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        awaitNewFile(before);
        assertEquals(1, controller.callRecords.size);
        assertEquals("+49 170 5551234", ((de.ixdavo.sys.CallRecord) controller.callRecords.elements[0]).number);
    }

    private void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        List<ResolveInfo> declared = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(MQCall.class.getName(), declared.get(0).activityInfo.name);
        // Android makes the manifest's receiver anew for each broadcast (here after the SDK's start);
        // Robolectric made one before the application existed and keeps it
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            app.unregisterReceiver(receiver);
        }
        app.registerReceiver(new MQCall(), new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED), Context.RECEIVER_EXPORTED);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+49 170 5551234"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File awaitNewFile(File previous) throws InterruptedException {
        File file = null;
        for (int i = 0; i < 250; i++) {
            awaitSession();
            file = controller.lastSessionFile;
            if (file != null && (previous == null || file != previous)) {
                files.add(file);
                return file;
            }
            Thread.sleep(20);
        }
        fail("no session");
        return file;
    }

    private void awaitSession() throws InterruptedException {
        ControlThread running = controller.controlThread;
        if (running != null) {
            running.join(5000);
        }
    }

    private static CallResult callResult(File file) throws Exception {
        for (Object item : lastState(file).items) {
            if (item instanceof CallResult) {
                return (CallResult) item;
            }
        }
        return null;
    }

    private static DeviceState lastState(File file) throws Exception {
        // sessions of one period share the file: the last state is the newest
        List<DeviceState> states = NetcheckStart.states(file);
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }
}
