package sdk.network.data.jobScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.velrolia.crowdserver.CrowdServer;

import sdk.network.CrowdSDK;
import sdk.network.SdkHelpers;
import sdk.network.SdkInitializer;
import sdk.network.data.jobScheduler.implementation.WorkerService;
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

        // A device hands out a TelephonyManager for its default data subscription.
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);

        CountDownLatch started = new CountDownLatch(1);
        CrowdSDK.init(app, id -> { started.countDown(); return kotlin.Unit.INSTANCE; },
                e -> { throw new AssertionError(e); });
        assertTrue(started.await(20, TimeUnit.SECONDS));

        // The collectors keep the context they were first given (the process's application).
        Context device = SdkInitializer.INSTANCE.getCollectionManager().getAppContext();
        LocationManager locations = device.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.08);
        fix.setLongitude(14.42);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"HomeNet\"");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setNetworkId(1);
        shadowOf(device.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    @After
    public void stopSdkAndBackEnd() {
        CrowdSDK.stop(app);
        System.clearProperty("crowd.server");
        server.stop();
        new File(folder, "config.json").delete();
        folder.delete();
    }

    /** Runs the scheduled heartbeat as JobScheduler does, through WorkerService. */
    private void runHeartbeat() {
        ComponentName service = new ComponentName(app, WorkerService.class);
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(j -> j.getService().equals(service)).findFirst().get();
        WorkerService workerService = Robolectric.setupService(WorkerService.class);
        workerService.onBind(new Intent());
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        assertTrue(workerService.onStartJob(params));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<Measurement> stored() {
        return SdkHelpers.createContextHolder(app).getDatabase().getRecentMeasurements();
    }

    @Test
    public void heartbeatCollectsStoresUploadsAndDeletesWhatWasSent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_BASIC_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);

        runHeartbeat();
        await(() -> server.measurements().size() == 2);
        await(() -> stored().isEmpty());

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

        runHeartbeat();
        await(() -> stored().size() == 2);

        JsonObject coverage = JsonParser.parseString(stored().get(0).getValue()).getAsJsonObject();
        assertNull(coverage.get("mobileSnapshot"));
        JsonObject stats = JsonParser.parseString(stored().get(1).getValue()).getAsJsonObject();
        assertEquals("MISSING_PERMISSIONS", stats.getAsJsonObject("collectResults").get("mobile").getAsString());
        SdkHelpers.createContextHolder(app).getDatabase().getWritableDatabase().delete("measurement", null, null);
    }
}
