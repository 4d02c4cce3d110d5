package org.velrolia.meteor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.velrolia.meteor.stub.RadarServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeteorTest {
    static final Date ACTUAL = new Date(1797520800000L); // 2026-12-17 15:20 UTC

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    RadarServer server;

    @Before
    public void startServer() throws Exception {
        MeteorManager.instance = null;
        server = new RadarServer(dir.getRoot());
        System.setProperty(ServerConfig.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServerConfig.PROPERTY);
        MeteorManager.instance = null;
    }

    /** Feed and images for 2 past frames and 1 forecast, each with a radar colour block at (100, 100). */
    void serveFrames() throws Exception {
        Files.write(new File(dir.getRoot(), "feed").toPath(), "{\"actual\":\"2026-12-17T15:20:00+0000\",\"nextQueue\":60000}".getBytes());
        File images = new File(dir.getRoot(), "images/radar");
        images.mkdirs();
        Bitmap png = Bitmap.createBitmap(680, 460, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.WHITE);
        for (int x = 99; x < 104; x++)
            for (int y = 180; y < 185; y++)
                png.setPixel(x, y, MeteorConstants.lightColors[3]);
        for (String name : new String[]{"pacz2gmaps3.z_max3d.20261217.1520.0.png", "pacz2gmaps3.z_max3d.20261217.1515.0.png",
                "pacz2gmaps3.fct_z_max.20261217.1520.5.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(images, name))) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    Meteor open(Intent intent) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("meteor_settings", 0).edit().putString("SETTING_COUNT", "{\"past\":2,\"future\":1}").commit();
        return Robolectric.buildActivity(Meteor.class, intent).setup().get();
    }

    void awaitFrames(Meteor meteor) throws InterruptedException {
        MeteorManager manager = MeteorManager.getInstance(meteor);
        for (int i = 0; i < 500 && (manager.subscription != null || manager.getPending().get(0) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void opensWithMapAndSettingsSheet() {
        Meteor meteor = open(new Intent());
        assertTrue(meteor.mapHolder.getChildAt(0) instanceof MapView);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, meteor.bottomSheetBehavior.getState());
        meteor.extButtons.preferences.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, meteor.bottomSheetBehavior.getState());
        assertEquals(meteor.settingsPanel.c, meteor.bottomSheetView.getChildAt(0));
    }

    @Test
    public void radarFramesLoadCleanAndShowOnTheMap() throws Exception {
        serveFrames();
        Meteor meteor = open(new Intent());
        awaitFrames(meteor);
        MeteorManager manager = MeteorManager.getInstance(meteor);
        MeteorImage newest = (MeteorImage) manager.getPending().get(0);
        assertEquals(1, newest.state);
        assertEquals(1, ((MeteorImage) manager.getQueue().get(0)).state);
        // The radar colour moved from the image into the thumbnail as its dark counterpart
        Bitmap thumb = BitmapFactory.decodeByteArray(newest.thumbnailData, 0, newest.thumbnailData.length);
        Bitmap image = BitmapFactory.decodeByteArray(newest.imageData, 0, newest.imageData.length);
        assertEquals(MeteorConstants.darkColors[3], thumb.getPixel(100, 100));
        assertEquals(0, Color.alpha(image.getPixel(100, 100)));
        assertEquals(Color.WHITE, image.getPixel(300, 300));
        assertNotNull(meteor.paintOverlay.bitmap);
        assertEquals(Meteor.TIME_FORMAT.format(ACTUAL), meteor.timeLabel.getText().toString());
        assertEquals(server.url() + "/tiles5/1.0/6/35/21.png", ((MeteorTileSource) meteor.mapView.getTileProvider().getTileSource())
                .getTileURLString(org.osmdroid.util.MapTileIndex.getTileIndex(6, 35, 21)));
    }
}
