package sdk.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import sdk.network.data.jobScheduler.implementation.WorkerService;

/**
 * Test support: starts the Crowd SDK as CrowdAdapter does, gives the device a location fix and a
 * WiFi connection, and runs the scheduled heartbeat as JobScheduler does.
 */
public final class CrowdDevice {
    private CrowdDevice() {
    }

    /** CrowdSDK.init against the back end that crowd.server names; fails the test on an error. */
    public static void init(Application app) throws InterruptedException {
        // A device hands out a TelephonyManager for its default data subscription.
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        CountDownLatch started = new CountDownLatch(1);
        CrowdSDK.init(app, id -> { started.countDown(); return kotlin.Unit.INSTANCE; },
                e -> { throw new AssertionError(e); });
        assertTrue(started.await(20, TimeUnit.SECONDS));
    }

    /**
     * The context the SDK's collectors keep (the first they were given in this process): the
     * device state is set on its services.
     */
    public static Context device() {
        return SdkInitializer.INSTANCE.getCollectionManager().getAppContext();
    }

    /** A fresh GPS fix at 50.08, 14.42 and a connection to the WiFi "HomeNet". */
    public static void placeOnWifi() {
        LocationManager locations = device().getSystemService(LocationManager.class);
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
        shadowOf(device().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ConnectivityManager connectivity = device().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
    }

    /** The WorkerService of the last heartbeat runHeartbeat started. */
    private static WorkerService heartbeat;

    /** Starts the scheduled heartbeat job through WorkerService. */
    public static void runHeartbeat(Application app) {
        ComponentName service = new ComponentName(app, WorkerService.class);
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(j -> j.getService().equals(service)).findFirst().get();
        WorkerService workerService = Robolectric.setupService(WorkerService.class);
        workerService.onBind(new Intent());
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        assertTrue(workerService.onStartJob(params));
        heartbeat = workerService;
    }

    /**
     * Waits until the last heartbeat has finished its job: one left running would store and upload
     * its measurements into the next test, to the back end crowd.server names then.
     */
    public static void awaitHeartbeat() throws InterruptedException {
        WorkerService running = heartbeat;
        heartbeat = null;
        if (running != null) {
            await(() -> shadowOf(running).getIsJobFinished());
        }
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
