package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.ixdatra.adapters.netcheck.services.MQservice;

import de.garrotec.wrk.NCmqLatencyWorker;
import de.garrotec.wrk.NCmqTlsLatencyWorker;
import de.garrotec.wrk.NCmqTracerouteWorker;
import de.lanremex.stub.NetcheckServer;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.LatencyEvent;
import de.valrolin.data.impl.TracerouteSample;
import de.valrolin.data.impl.TrainSample;
import de.valrolin.data.impl.TriggerType;
import de.valrolin.data.impl.WifiSample;
import de.valrolin.data.impl.WpaState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** netcheck's network tests from the SDK's start against the NetcheckServer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NetcheckServer server;
    private File uploads;
    private DeviceInfo controller;
    private final javax.net.ssl.SSLSocketFactory defaultFactory = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();

    /** Starts the SDK with the config server's settings and the service it starts, as FileUploadTest does. */
    private void start(String config) throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = new NetcheckServer("ACTIVE=true\n" + config, uploads);
        System.setProperty(ServerUrls.PROPERTY, server.url());
        org.osmdroid.tileprovider.modules.g.g_2 = null;
        org.osmdroid.tileprovider.modules.g.f = null;
        controller = NetcheckStart.start(app);
        Intent started = null;
        for (int i = 0; i < 500 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull("switched on by the config server", started);
        Robolectric.buildService(MQservice.class, started).create();
        awaitSessionEnd();
    }

    @After
    public void tearDown() throws Exception {
        StateSampler.pending = false;
        System.clearProperty(ServerUrls.PROPERTY);
        System.clearProperty("netcheck.ipcheck");
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        System.clearProperty("netcheck.tlsport");
        awaitSessionEnd();
        if (server != null) {
            server.stop();
            for (File file : uploads.listFiles()) {
                file.delete();
            }
            uploads.delete();
        }
        File[] left = org.osmdroid.tileprovider.modules.g.r().listFiles((d, name) -> name.endsWith(".nq2"));
        for (File file : left) {
            file.delete();
        }
    }

    private void awaitSessionEnd() throws InterruptedException {
        ControlThread running = controller == null ? null : controller.controlThread;
        if (running != null) {
            running.join(15000);
        }
    }

    private static ListenableWorker.Result run(Class<? extends ListenableWorker> type) throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        return type.getConstructor(Context.class, WorkerParameters.class).newInstance(RuntimeEnvironment.getApplication(), params).startWork().get();
    }

    /** Waits for a session of the type to write its record file and reads the file's sessions back. */
    private List<DeviceState> awaitSession(TriggerType type, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            awaitSessionEnd();
            File file = controller.lastSessionFile;
            if (file != null && file.exists()) {
                List<DeviceState> states = NetcheckStart.states(file);
                for (DeviceState state : states) {
                    if (state.serviceType == type) {
                        return states;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " session");
    }

    private static <T> T item(List<DeviceState> states, TriggerType type, Class<T> kind) {
        for (DeviceState state : states) {
            if (state.serviceType == type) {
                for (Object item : state.items) {
                    if (kind.isInstance(item)) {
                        return kind.cast(item);
                    }
                }
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " in a " + type + " session");
    }

    private static final String ONE_PING_SERVER = "PING_SERVER1=127.0.0.1\nPING_SERVER2=\nPING_SERVER3=\nPING_SERVER4=\nNUMBER_OF_PINGS=1\nLATENCY_V2_WAIT=false\n";

    @Test
    public void theTlsLatencyWorkerTimesTheHandshakeWithTheServer() throws Exception {
        start(ONE_PING_SERVER);
        String tls = server.startTls();
        System.setProperty("netcheck.tlsport", tls.substring(tls.lastIndexOf(':') + 1));
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingFactory());
        StateSampler.serverList = null;

        assertEquals(ListenableWorker.Result.success(), run(NCmqTlsLatencyWorker.class));

        LatencyEvent latency = item(awaitSession(TriggerType.LATENCY, 15000), TriggerType.LATENCY, LatencyEvent.class);
        assertEquals("127.0.0.1", latency.serverAddress);
        assertEquals(Protocol.TLS, latency.type);
        assertArrayEquals(new String[] {"127.0.0.1"}, latency.ipv4s);
        assertEquals(SendResult.SUCCESS, latency.exitCodes[0]);
        assertTrue("connected", latency.tcpTimes[0] >= 0);
        assertTrue("handshake timed", latency.tlsTimes[0] >= 0);
        assertTrue(latency.tlsProtocol, latency.tlsProtocol.startsWith("TLSv1."));
    }

    @Test
    public void withoutAPingCommandEveryTracerouteHopFailsAndTheSampleIsRecorded() throws Exception {
        start("TRACEROUTE_ENABLED=true\nTRACEROUTE_MAX_HOPS=3\n");

        assertEquals(ListenableWorker.Result.success(), run(NCmqTracerouteWorker.class));

        TracerouteSample trace = item(awaitSession(TriggerType.TRACEROUTE, 15000), TriggerType.TRACEROUTE, TracerouteSample.class);
        assertEquals("one failed hop per TTL", 3, trace.hops.length);
        for (float rtt : trace.rtts) {
            assertTrue(Float.isNaN(rtt));
        }
        assertEquals(ProbeResult.SUCCESS, trace.result);
        assertTrue(trace.endTime >= trace.startTime);
        assertFalse(TracerouteTest.INSTANCE.getRunning());
    }

    @Test
    public void onTheTrainWifiTheSessionReadsThePortalIntoATrainSampleAndLooksUpTheExternalIp() throws Exception {
        start("TRAIN_SAMPLING_ACTIVATED=true\nTRAIN_SAMPLING_DELAY=300\n");
        System.setProperty("netcheck.ipcheck", server.startTls());
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingFactory());
        server.tileX = 4321;
        server.tileY = 1234;
        server.speed = 187.5;
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo wifi = shadowOf(info);
        wifi.setSSID("\"WIFIonICE\"");
        wifi.setBSSID("12:34:56:78:9a:bc");
        wifi.setSupplicantState(SupplicantState.COMPLETED);
        wifi.setRssi(-60);
        wifi.setFrequency(2412);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        DeviceInfo.trigger(1L, TriggerType.TIMER);
        awaitSessionEnd();
        WifiSample connected = item(NetcheckStart.states(controller.lastSessionFile), TriggerType.TIMER, WifiSample.class);
        assertEquals("WIFIonICE", connected.ssid);
        assertEquals(WpaState.COMPLETED, connected.suppState);
        assertEquals("12:34:56", connected.bssid);
        assertNull("the full BSSID is not reported by default", connected.bssid2nd);
        assertEquals(CommonUtils.sha512Hex("12:34:56:78:9a:bc"), connected.bssidH);
        assertEquals("the external IP's network", "127.0.0.0", connected.ip4);

        TrainSample train = item(awaitSession(TriggerType.DB_TRAIN, 15000), TriggerType.DB_TRAIN, TrainSample.class);
        assertTrue(server.requests.contains("GET /api1/rs/status"));
        assertEquals("ICE", train.trainType);
        assertEquals(50.1f, train.latitude, 0.0001f);
        assertEquals(8.6f, train.longitude, 0.0001f);
        assertEquals(4321, train.tileX);
        assertEquals(1234, train.tileY);
        assertEquals(187, train.speed);
    }

    @Test
    public void faultsOfTheLatencyAndTrainTests() throws Exception {
        start(ONE_PING_SERVER + "TRAIN_SAMPLING_ACTIVATED=true\n");

        // a server that takes the connection and never answers the handshake: DROP, no TLS time
        try (ServerSocket silent = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("netcheck.tlsport", String.valueOf(silent.getLocalPort()));
            StateSampler.serverList = null;
            assertEquals(ListenableWorker.Result.success(), run(NCmqTlsLatencyWorker.class));
            LatencyEvent latency = item(awaitSession(TriggerType.LATENCY, 15000), TriggerType.LATENCY, LatencyEvent.class);
            assertEquals(SendResult.DROP, latency.exitCodes[0]);
            assertTrue("connected", latency.tcpTimes[0] >= 0);
            assertEquals(Short.MIN_VALUE, latency.tlsTimes[0]);
            assertNull(latency.tlsProtocol);
        }

        // the ping latency test without a ping binary: no sample, but the attempt's time is kept
        StateSampler.serverList = null;
        StateSampler.latencySample = null;
        long before = System.currentTimeMillis();
        assertEquals(ListenableWorker.Result.success(), run(NCmqLatencyWorker.class));
        for (int i = 0; i < 250 && StateSampler.latencyJob.isActive(); i++) {
            Thread.sleep(20);
        }
        assertTrue(StateSampler.latencyJob.isCompleted());
        assertNull(StateSampler.latencySample);
        assertTrue(controller.settings.int1LatencyExec.value >= before);

        // neither portal answers: sampling ends and the portal is blocked for five minutes
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + closed);
        StateSampler.trainJob = null;
        StateSampler.pending = true;
        before = System.currentTimeMillis();
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> TrainSampler.INSTANCE.run(continuation));
        assertFalse(StateSampler.pending);
        long blocked = controller.settings.int1TrainSamplingNotWorking.value;
        assertTrue(blocked >= before + 300_000L && blocked <= System.currentTimeMillis() + 300_000L);

        // a portal record needs one valid coordinate (bounds exclusive); what is missing stays unset
        assertNull(StateSampler.parseRecord(new JSONObject("{\"latitude\":90.0,\"longitude\":-180.5}")));
        TrainSample half = StateSampler.parseRecord(new JSONObject("{\"latitude\":48.5,\"longitude\":200.0}"));
        assertEquals(48.5f, half.latitude, 0f);
        assertTrue(Float.isNaN(half.longitude));
        assertEquals(Short.MIN_VALUE, half.tileX);
        assertEquals(0, half.speed);
        assertEquals(Long.MIN_VALUE, half.serverTime);
    }
}
