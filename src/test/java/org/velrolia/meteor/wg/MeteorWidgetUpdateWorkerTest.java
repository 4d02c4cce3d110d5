package org.velrolia.meteor.wg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.component.LocationStore;
import org.velrolia.meteor.RadarDataProcessor;
import org.velrolia.meteor.MeteorConstants;
import org.velrolia.meteor.RadarFrames;
import org.velrolia.meteor.ServerConfig;
import org.velrolia.meteor.stub.RadarServer;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MeteorWidgetUpdateWorkerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void storesTheRadarThumbnailOfTheSavedLocationAndPlansTheNextUpdate() throws Exception {
        RadarFrames.feed(dir.getRoot(), 300000);
        RadarFrames.frame(dir.getRoot(), "pacz2gmaps3.z_max3d.20261217.1520.0.png", Color.BLUE);
        RadarFrames.frame(dir.getRoot(), "pacz2gmaps3.fct_z_max.20261217.1520.30.png", MeteorConstants.lightColors[7]);
        RadarServer server = new RadarServer(dir.getRoot());
        System.setProperty(ServerConfig.PROPERTY, server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            WidgetTestData.initWorkManager(app);
            RadarDataProcessor.instance = new RadarDataProcessor(0);
            Location saved = new Location("saved");
            saved.setLatitude(50.08);
            saved.setLongitude(14.42);
            LocationStore.saveLocation(app, saved);

            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null,
                    WorkerFactory.getDefaultWorkerFactory(), null, null);
            Object result = new MeteorWidgetUpdateWorker(app, params).createWork().blockingGet();

            assertEquals(ListenableWorker.Result.success(), result);
            SharedPreferences data = app.getSharedPreferences("METEOR_WIDGET_DATA", 0);
            assertEquals(new File(app.getFilesDir(), "thumb.png").length(), data.getInt("PREF_SIZE", 0));
            // The level in 30 minutes at the saved location; no forecast for 10 minutes
            assertEquals(7, data.getInt("PREF_F30", -1));
            assertEquals(-1, data.getInt("PREF_F10", 0));
            assertEquals(50.08, data.getLong("PREF_LAT", 0) / 1E06, 1E-5);
            assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("work-wg-update-next").get().size());
        } finally {
            System.clearProperty(ServerConfig.PROPERTY);
            server.stop();
        }
    }
}
