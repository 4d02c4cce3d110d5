package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import de.lanremex.stub.NetcheckServer;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.PerformanceEvent;
import de.valrolin.data.impl.TriggerType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTestSchedulerTest {
    private static final long DAY = 86_400_000L;
    // SpeedTests takes its URLs once per process: one server for the class
    private static NetcheckServer server;
    private static File uploads;
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceInfo controller;

    @BeforeClass
    public static void startServer() throws Exception {
        uploads = Files.createTempDirectory("nc-speed").toFile();
        server = new NetcheckServer("ACTIVE=true\n", uploads);
        System.setProperty(ServerUrls.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerUrls.PROPERTY);
        server.stop();
        uploads.delete();
    }

    @Before
    public void setUp() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        controller = NetcheckStart.start(app);
        // switched on as NetcheckAdapter.onStart does
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        server.requests.clear();
        server.uploadedBytes.set(0);
        server.speedTestFailure = 0;
    }

    @After
    public void tearDown() {
        if (controller.lastSessionFile != null) {
            controller.lastSessionFile.delete();
        }
    }

    @Test
    public void aSessionStartsTheDueTestWhichWritesItsDownloadAndUploadIntoAPerformanceSession() throws Exception {
        controller.settings.int1TmPerfLastExe.value = System.currentTimeMillis() - 15 * DAY;

        // the controller's session starts the due test (PerformanceTestScheduler is one of its samplers)
        DeviceInfo.trigger(7L, TriggerType.TIMER);

        List<PerformanceEvent> results = performanceSession();
        PerformanceEvent download = results.get(0);
        PerformanceEvent upload = results.get(1);
        assertEquals(Direction.DOWNLOAD, download.testType);
        assertEquals(ResultCode.SUCCESS, download.result);
        assertEquals(200, download.responseCode);
        assertEquals(NetworkTransport.WIFI, download.network);
        assertTrue(download.testEnded >= download.testStarted);
        assertEquals(Direction.UPLOAD, upload.testType);
        assertEquals(ResultCode.SUCCESS, upload.result);
        assertEquals(200, upload.responseCode);
        assertEquals(controller.settings.int1TmPerfTest.value, upload.nextTest);
        assertTrue(server.requests.toString(), server.requests.contains("GET /2M"));
        assertTrue(server.requests.contains("PUT /1gb.bin"));
        // one upload stream: 1000 blocks of 1 KiB
        assertEquals(1000 * 1024, server.uploadedBytes.get());
        assertEquals(ConnectionKind.WIFI, controller.settings.int1TmPerfLastConn.getSelected());
    }

    @Test
    public void aFailingServerIsRecordedWithItsStatus() throws Exception {
        server.speedTestFailure = 503;
        controller.settings.int1TmPerfLastExe.value = System.currentTimeMillis() - 15 * DAY;

        PerformanceTestScheduler.INSTANCE.startIfDue();

        List<PerformanceEvent> results = performanceSession();
        // the download's stream is refused (IOException), the upload's answer is not 200
        assertEquals(ResultCode.IO_ERROR, results.get(0).result);
        assertEquals(503, results.get(0).responseCode);
        assertEquals(ResultCode.ERROR, results.get(1).result);
        assertEquals(503, results.get(1).responseCode);
    }

    @Test
    public void theFirstCallOnlyStoresTheRunAndATestWaitsForItsRepeatTime() throws Exception {
        long before = System.currentTimeMillis();
        controller.settings.int1TmPerfLastExe.value = Long.MIN_VALUE;

        PerformanceTestScheduler.INSTANCE.startIfDue();

        long lastRun = controller.settings.int1TmPerfLastExe.value;
        assertTrue(lastRun >= before);
        // the next test: 14 days plus up to 28 days of flex
        long next = controller.settings.int1TmPerfTest.value;
        assertTrue(next >= before + 14 * DAY && next < System.currentTimeMillis() + 42 * DAY);
        // 13 days later it is not due yet
        controller.settings.int1TmPerfLastExe.value = System.currentTimeMillis() - 13 * DAY;
        PerformanceTestScheduler.INSTANCE.startIfDue();
        Thread.sleep(200);
        assertFalse(PerformanceTestScheduler.INSTANCE.getRunning());
        assertTrue(server.requests.toString(), server.requests.isEmpty());
    }

    @Test
    public void aNetworkTheSettingsExcludeStartsNoTest() throws Exception {
        controller.settings.performanceTestPrefConn.setSelectedIndex(ConnectionPreference.CELL.ordinal());
        controller.settings.int1TmPerfLastExe.value = System.currentTimeMillis() - 15 * DAY;

        PerformanceTestScheduler.INSTANCE.startIfDue();

        Thread.sleep(200);
        assertFalse(PerformanceTestScheduler.INSTANCE.getRunning());
        assertTrue(server.requests.toString(), server.requests.isEmpty());
    }

    /** Waits for the PERFORMANCE session the upload's end asks for and returns the results its record holds. */
    private List<PerformanceEvent> performanceSession() throws Exception {
        ControlThread starting = controller.controlThread;
        if (starting != null) {
            starting.join(5000);
        }
        for (int i = 0; i < 500 && PerformanceTestScheduler.INSTANCE.getRunning(); i++) {
            Thread.sleep(20);
        }
        assertFalse("the performance session took the results", PerformanceTestScheduler.INSTANCE.getRunning());
        ControlThread thread = controller.controlThread;
        if (thread != null) {
            thread.join(5000);
        }
        BinaryDataStream in = new BinaryDataStream(controller.lastSessionFile);
        try {
            while (in.bytePosition < in.dataLength) {
                NetRecord record = in.readData();
                if (record instanceof DeviceState && ((DeviceState) record).serviceType == TriggerType.PERFORMANCE) {
                    List<PerformanceEvent> results = new ArrayList<>();
                    for (Object item : ((DeviceState) record).items) {
                        if (item instanceof PerformanceEvent) {
                            results.add((PerformanceEvent) item);
                        }
                    }
                    assertEquals(2, results.size());
                    return results;
                }
            }
        } finally {
            in.close();
        }
        throw new AssertionError("no PERFORMANCE session in " + controller.lastSessionFile);
    }
}
