package sdk.network.repository.collectors.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.adapters.p3crowd.CrowdAdapter;
import com.ixdatra.partners.PartnerAdapter;
import com.ixdatra.partners.PartnerRegistry;
import com.ixdatra.stub.IxdatraServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.crowdserver.CrowdServer;
import org.velrolia.meteor.MeteorApplication;

import sdk.data.model.location.LocationSnapshot;
import sdk.network.CrowdDevice;

@RunWith(RobolectricTestRunner.class)
public class LocationCollectorTest {
    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private static boolean at(double latitude) {
        LocationSnapshot snapshot = LocationCollector.INSTANCE.getLastKnownLocationSnapshot();
        return snapshot != null && snapshot.getLatitude() == latitude;
    }

    @Test
    public void theHeartbeatOfTheCrowdSdkStartedByTheAppFollowsTheDevicesLocationUpdates() throws Exception {
        File folder = Files.createTempDirectory("crowd").toFile();
        File config = new File(folder, "config.json");
        Files.write(config.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        CrowdServer crowd = CrowdServer.start(folder, 0);
        System.setProperty("crowd.server", crowd.baseUrl());
        IxdatraServer ixdatra = BackEnd.start(BackEnd.API_KEY, "{}");
        PartnerAdapter adapter = PartnerRegistry.INSTANCE.getPartners().stream()
                .filter(a -> a instanceof CrowdAdapter).findFirst().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            BackEnd.startApp(app, "p3crowd");
            assertTrue(BackEnd.await(adapter::isStarted));
            CrowdDevice.placeOnWifi();
            CrowdDevice.runHeartbeat(app);
            LocationManager locations = CrowdDevice.device().getSystemService(LocationManager.class);
            CrowdDevice.await(() -> at(50.08) && !shadowOf(locations).getLocationUpdateListeners().isEmpty());

            // A fix a minute later (the collector asks for at most one a minute) reaches it
            // through its LocationManager listener.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Location moved = new Location(LocationManager.GPS_PROVIDER);
            moved.setLatitude(48.21);
            moved.setLongitude(16.37);
            moved.setTime(System.currentTimeMillis());
            moved.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(moved);
            CrowdDevice.await(() -> at(48.21));
            CrowdDevice.awaitHeartbeat();
        } finally {
            Ixdatra.stop(app);
            BackEnd.await(adapter::isStopped);
            ixdatra.stop();
            crowd.stop();
            System.clearProperty("crowd.server");
            config.delete();
            folder.delete();
        }
    }
}

