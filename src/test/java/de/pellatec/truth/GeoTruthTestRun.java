package de.pellatec.truth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import de.pellatec.truth.components.work.GtWorker;
import de.pellatec.truth.stub.GeoTruthServer;

import java.util.Collections;
import java.util.UUID;

/**
 * What geotruth's tests share: the stand-in back end as the SDK's host, a fresh database and client,
 * location permission and a fix of the platform's GPS provider, and a GtWorker run.
 */
public final class GeoTruthTestRun implements AutoCloseable {
    public final GeoTruthServer server;
    public final Application app;

    public GeoTruthTestRun(Application app) throws Exception {
        this.app = app;
        server = new GeoTruthServer();
        System.setProperty(ConfigBlob.SERVER_PROPERTY, server.url());
        ConfigHolder.instance = null;
        ConfiguredClient.current = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.0875);
        fix.setLongitude(14.4214);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** One run of GtWorker as WorkManager starts it. */
    public ListenableWorker.Result runWorker() throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new GtWorker(app, params).startWork().get();
    }

    /** Rows in table ghd (read off the main thread, as Room wants). */
    public int rows() throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> GeoTruthManager.database(app).getProvider().count()).get();
    }

    /** Waits until the condition holds (at most about 5 s). */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        server.stop();
        System.clearProperty(ConfigBlob.SERVER_PROPERTY);
        if (ConfigHolder.instance != null) {
            ConfigHolder.instance.close();
            ConfigHolder.instance = null;
        }
        ConfiguredClient.current = null;
    }
}
