package sdk.network.data.jobScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.crowdserver.CrowdServer;

import sdk.network.CrowdDevice;
import sdk.network.CrowdSDK;
import sdk.network.SdkHelpers;
import sdk.network.data.local.db.Measurement;

@RunWith(RobolectricTestRunner.class)
public class CollectorWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private CrowdServer server;

    @Before
    public void startBackEndAndSdk() throws Exception {
        folder = Files.createTempDirectory("crowd").toFile();
        Files.write(new File(folder, "config.json").toPath(),
                "{\"wiFiConfig\":{\"includeNearbyAps\":true}}".getBytes(StandardCharsets.UTF_8));
        server = CrowdServer.start(folder, 0);
        System.setProperty("crowd.server", server.baseUrl());

        CrowdDevice.init(app);
        CrowdDevice.placeOnWifi();
    }

    @After
    public void stopSdkAndBackEnd() throws InterruptedException {
        CrowdDevice.awaitHeartbeat();
        CrowdSDK.stop(app);
        System.clearProperty("crowd.server");
        server.stop();
        new File(folder, "config.json").delete();
        folder.delete();
    }

    private List<Measurement> stored() {
        return SdkHelpers.createContextHolder(app).getDatabase().getRecentMeasurements();
    }

    @Test
    public void heartbeatCollectsStoresUploadsAndDeletesWhatWasSent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_BASIC_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);

        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> server.measurements().size() == 2);
        CrowdDevice.await(() -> stored().isEmpty());

        JsonObject coverage = server.measurements().get(0);
        assertEquals("COVERAGE", coverage.get("type").getAsString());
        JsonObject value = coverage.getAsJsonObject("value");
        assertEquals(50.08, value.getAsJsonObject("locationSnapshot").get("latitude").getAsDouble(), 1e-9);
        assertEquals("HomeNet", value.getAsJsonObject("wiFiSnapshot").get("ssid").getAsString());
        assertTrue(value.has("mobileSnapshot"));
        JsonObject stats = server.measurements().get(1);
        assertEquals("COLLECTION_STATS", stats.get("type").getAsString());
        assertEquals("STARTED", stats.getAsJsonObject("value").getAsJsonObject("collectResults").get("mobile").getAsString());
    }

    @Test
    public void withoutPhonePermissionMobileReportsMissingPermissionsAndAFailedUploadKeepsTheRows() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_BASIC_PHONE_STATE);
        server.stop();

        CrowdDevice.runHeartbeat(app);
        CrowdDevice.await(() -> stored().size() == 2);

        JsonObject coverage = JsonParser.parseString(stored().get(0).getValue()).getAsJsonObject();
        assertNull(coverage.get("mobileSnapshot"));
        JsonObject stats = JsonParser.parseString(stored().get(1).getValue()).getAsJsonObject();
        assertEquals("MISSING_PERMISSIONS", stats.getAsJsonObject("collectResults").get("mobile").getAsString());
        SdkHelpers.createContextHolder(app).getDatabase().getWritableDatabase().delete("measurement", null, null);
    }
}
