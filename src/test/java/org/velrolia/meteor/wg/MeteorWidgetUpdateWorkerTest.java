package org.velrolia.meteor.wg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.component.LocationStore;
import org.velrolia.meteor.RadarDataProcessor;
import org.velrolia.meteor.ThumbServer;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MeteorWidgetUpdateWorkerTest {
    @Test
    public void storesTheRadarThumbnailOfTheSavedLocationAndPlansTheNextUpdate() throws Exception {
        byte[] png = WidgetTestData.radarPng();
        ThumbServer server = new ThumbServer(png, "300000");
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
        assertEquals(png.length, data.getInt("PREF_SIZE", 0));
        assertEquals(7, data.getInt("PREF_F30", -1));
        assertEquals(50.08, data.getLong("PREF_LAT", 0) / 1E06, 1E-5);
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("work-wg-update-next").get().size());
        server.close();
    }
}
