package de.lanremex;

import static org.junit.Assert.*;

import android.app.Application;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.valrolin.data.impl.CallType;

@RunWith(RobolectricTestRunner.class)
public class CallTypeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallStateMonitor monitor = new CallStateMonitor();

    @Before
    public void setUp() {
        NetcheckStart.start(app);
        // a session starts its samplers: the monitor listens to the audio mode and the cameras
        monitor.start();
    }

    @After
    public void tearDown() {
        monitor.stop();
    }

    @Test
    public void anOttCallWithACameraInUseIsAVideoCallAndARegularCallStaysRegular() {
        DeviceInfo controller = DeviceInfo.instance;
        monitor.cameraListener.onCameraAvailable("0");
        monitor.audioModeListener.onModeChanged(AudioManager.MODE_IN_COMMUNICATION);
        assertEquals(CallType.OTT_CALL, controller.appConfig.callType);

        monitor.cameraListener.onCameraUnavailable("0");
        assertEquals(CallType.OTT_VIDEO_CALL, controller.appConfig.callType);
        monitor.cameraListener.onCameraAvailable("0");
        assertEquals(CallType.OTT_CALL, controller.appConfig.callType);

        monitor.audioModeListener.onModeChanged(AudioManager.MODE_IN_CALL);
        monitor.cameraListener.onCameraUnavailable("0");
        assertEquals(CallType.REGULAR_CALL, controller.appConfig.callType);
    }
}
