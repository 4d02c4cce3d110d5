package sdk.network.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.PowerManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.crowdserver.CrowdServer;

import sdk.network.CrowdDatabaseHelper;
import sdk.network.CrowdDevice;
import sdk.network.CrowdSDK;
import sdk.network.SdkHelpers;
import sdk.network.repository.collectors.location.LocationCollector;

@RunWith(RobolectricTestRunner.class)
public class TestManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private CrowdServer server;

    @Before
    public void startBackEndAndSdk() throws Exception {
        // A new install: the SDK's database keeps no quota, interval or stats from earlier runs.
        SQLiteDatabase db = SdkHelpers.createContextHolder(app).getDatabase().getWritableDatabase();
        for (String table : new String[] {"measurement", "preferences", "stats"}) db.delete(table, null, null);
        folder = Files.createTempDirectory("crowd").toFile();
        server = CrowdServer.start(folder, 0);
        String port = server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1);
        Files.write(new File(folder, "config.json").toPath(), ("{\"speedTestBackgroundConfig\":{"
                + "\"downloadUrl\":\"/download\",\"uploadUrl\":\"/upload\",\"latencyHost\":\"127.0.0.1:" + port + "\","
                + "\"durationMs\":600,\"warmUpMs\":200,\"initialThreadCount\":2,\"maxThreadCount\":4,"
                + "\"bufferSize\":16384,\"updateIntervalMs\":100,\"maximumExecutionPerMonthWiFi\":1},"
                + "\"multiLatencyTestConfig\":{\"targetHosts\":[\"127.0.0.1:" + port + "\"],"
                + "\"executionIntervalMinutes\":15,\"performTraceroute\":true}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("crowd.server", server.baseUrl());
        System.setProperty("crowd.speedtest.url", server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        CrowdDevice.init(app);
        CrowdDevice.placeOnWifi();
    }

    @After
    public void stopSdkAndBackEnd() throws InterruptedException {
        CrowdDevice.awaitHeartbeat();
        CrowdSDK.stop(app);
        shadowOf(CrowdDevice.device().getSystemService(PowerManager.class)).setIsInteractive(true);
        System.clearProperty("crowd.server");
        System.clearProperty("crowd.speedtest.url");
        server.stop();
        new File(folder, "config.json").delete();
        folder.delete();
    }

    /** The stats records of the test runs, oldest first, as "TYPE RESULT". */
    private List<String> stats() {
        List<String> out = new ArrayList<>();
        try (Cursor c = SdkHelpers.createContextHolder(app).getDatabase().getReadableDatabase()
                .query("stats", new String[] {"stats_data"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                JsonObject data = JsonParser.parseString(c.getString(0)).getAsJsonObject();
                out.add(data.get("type").getAsString() + " " + data.get("result").getAsString());
            }
        }
        return out;
    }

    private JsonObject uploaded(String type) {
        return server.measurements().stream().filter(m -> m.get("type").getAsString().equals(type))
                .findFirst().get().getAsJsonObject("value");
    }

    @Test
    public void heartbeatRunsTheBackgroundSpeedTestAndTheMultiLatencyTestAndUploadsThem() throws Exception {
        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> server.measurements().size() == 4);

        assertEquals("[SPEED_TEST SUCCESS, MULTI_LATENCY_TEST SUCCESS]", stats().toString());
        JsonObject speed = uploaded("SPEED_TEST");
        assertEquals("BACKGROUND", speed.get("origin").getAsString());
        assertTrue(speed.getAsJsonObject("testResult").get("downloadBps").getAsLong() > 0);
        assertTrue(speed.getAsJsonObject("testResult").get("uploadBps").getAsLong() > 0);
        assertEquals(1, SdkHelpers.getLongPreference(SdkHelpers.createContextHolder(app).getDatabase(),
                "bg_speed_test_count_wifi", 0));
        JsonObject latency = uploaded("MULTI_LATENCY_TEST").getAsJsonObject("result");
        assertTrue(latency.getAsJsonArray("pings").get(0).getAsJsonObject().get("success").getAsBoolean());
        assertEquals("127.0.0.1", latency.getAsJsonArray("dnsLookups").get(0).getAsJsonObject()
                .getAsJsonArray("ipv4").get(0).getAsString());
        // No ping binary here: the traceroute records why it could not run.
        assertNotNull(latency.getAsJsonArray("traceroutes").get(0).getAsJsonObject().get("error"));
    }

    @Test
    public void testsOverTheQuotaWithTheScreenOffOrWithoutLocationAreSkippedWithTheReason() throws Exception {
        // The screen comes first, then the interval (not for the speed test), then location; the
        // speed test's quota is checked last.
        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> stats().size() == 2);
        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> stats().size() == 4);
        shadowOf(CrowdDevice.device().getSystemService(PowerManager.class)).setIsInteractive(false);
        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> stats().size() == 6);
        shadowOf(CrowdDevice.device().getSystemService(PowerManager.class)).setIsInteractive(true);
        shadowOf(CrowdDevice.device().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        LocationCollector.INSTANCE.setLastKnownLocationSnapshot(null);
        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> stats().size() == 8);

        assertEquals(List.of("SPEED_TEST SUCCESS", "MULTI_LATENCY_TEST SUCCESS",
                "SPEED_TEST SKIPPED_QUOTA", "MULTI_LATENCY_TEST SKIPPED_INTERVAL",
                "SPEED_TEST SKIPPED_SCREEN_OFF", "MULTI_LATENCY_TEST SKIPPED_SCREEN_OFF",
                "SPEED_TEST SKIPPED_NO_LOCATION", "MULTI_LATENCY_TEST SKIPPED_INTERVAL"), stats());
    }

    @Test
    public void aQuotaReachedThirtyOneDaysAgoOpensANewPeriod() throws Exception {
        CrowdDatabaseHelper db = SdkHelpers.createContextHolder(app).getDatabase();
        long monthAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31);
        SdkHelpers.putLongPreference(db, "bg_speed_test_count_wifi", 1);
        SdkHelpers.putLongPreference(db, "bg_speed_test_month_start_wifi", monthAgo);
        SdkHelpers.putLongPreference(db, "bg_speedtest_wifi_first_start", monthAgo);
        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> stats().size() == 2);

        assertEquals("SPEED_TEST SUCCESS", stats().get(0));
    }
}
