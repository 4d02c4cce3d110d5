package org.velrolia.meteor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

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
import org.robolectric.annotation.GraphicsMode;
import org.velrolia.meteor.stub.RadarServer;

@RunWith(RobolectricTestRunner.class)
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

    /** Feed and images for 3 past frames and 2 forecasts, each with a radar colour block at (100, 100). */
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
                "pacz2gmaps3.z_max3d.20261217.1510.0.png", "pacz2gmaps3.fct_z_max.20261217.1520.5.png", "pacz2gmaps3.fct_z_max.20261217.1520.10.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(images, name))) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    Meteor open(Intent intent) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("meteor_settings", 0).edit().putString("SETTING_COUNT", "{\"past\":3,\"future\":2}").commit();
        return Robolectric.buildActivity(Meteor.class, intent).setup().get();
    }

    void awaitFrames(Meteor meteor) throws InterruptedException {
        MeteorManager manager = MeteorManager.getInstance(meteor);
        for (int i = 0; i < 500 && (i == 0 || manager.subscription != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void opensWithMapAndSettingsSheet() {
        Meteor meteor = open(new Intent());
        assertTrue(meteor.mapHolder.getChildAt(0) instanceof MapView);
        assertEquals(android.view.View.GONE, meteor.meteorView.getVisibility());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, meteor.bottomSheetBehavior.getState());
        meteor.extButtons.preferences.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, meteor.bottomSheetBehavior.getState());
        assertEquals(meteor.settingsPanel.c, meteor.bottomSheetView.getChildAt(0));
    }

    @Test
    public void radarFramesLoadCleanAndShowOnTheMap() throws Exception {
        serveFrames();
        new File(dir.getRoot(), "images/radar/pacz2gmaps3.z_max3d.20261217.1510.0.png").delete();
        Meteor meteor = open(new Intent());
        awaitFrames(meteor);
        MeteorManager manager = MeteorManager.getInstance(meteor);
        // The missing oldest frame fails alone and its slider cell (slot 0) stays disabled
        assertEquals(2, ((MeteorImage) manager.getPending().get(2)).state);
        assertEquals(false, meteor.slidebar.enabledParts[0]);
        assertEquals(true, meteor.slidebar.enabledParts[1]);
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
        // Drawing the map asks the tile server for the basic map's tiles
        meteor.mapView.draw(new android.graphics.Canvas(Bitmap.createBitmap(meteor.mapView.getWidth(), meteor.mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 250 && server.requests.stream().noneMatch(r -> r.startsWith("/tiles5/1.0/7/")); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/tiles5/1.0/7/")));
    }

    long feeds() {
        return server.requests.stream().filter("/feed"::equals).count();
    }

    String time(long minutesAfterActual) {
        return Meteor.TIME_FORMAT.format(new Date(ACTUAL.getTime() + minutesAfterActual * 60000L));
    }

    @Test
    public void playAndReverseStepThroughFramesZoomSliderZooms() throws Exception {
        serveFrames();
        Meteor meteor = open(new Intent());
        awaitFrames(meteor);
        MeteorManager manager = MeteorManager.getInstance(meteor);
        meteor.slidebar.selectPart(0, true);
        assertEquals(time(-10), meteor.timeLabel.getText().toString());
        meteor.playButton.performClick();
        assertTrue(meteor.playing);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(meteor.frameDelay + 10));
        // Stops on the newest past frame
        assertEquals(2, manager.lastStatus);
        assertEquals(false, meteor.playing);
        assertEquals(time(0), meteor.timeLabel.getText().toString());
        meteor.playButton.performLongClick();
        assertEquals(time(5), meteor.timeLabel.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(meteor.frameDelay + 10));
        assertEquals(4, manager.lastStatus);
        assertEquals(time(10), meteor.timeLabel.getText().toString());
        meteor.zoomSlider.setFraction(0.5f, true);
        assertEquals(8.75, meteor.mapView.getZoomLevelDouble(), 0.001);
        // The D-pad's up key moves the thumb up, toward the top's zoom
        meteor.zoomSlider.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0.48f, meteor.zoomSlider.fraction, 0.001f);
    }

    @Test
    public void statusBadgeOffersTheNetworkDialogAndReloadsStaleData() throws Exception {
        serveFrames();
        Meteor meteor = open(new Intent());
        awaitFrames(meteor);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) meteor.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        meteor.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatusState.NO_CONNECTION, meteor.mainBinding.d.getTag());
        meteor.mainBinding.d.performClick();
        assertEquals(meteor.getString(R.string.dialog_network_message),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(cm).setActiveNetworkInfo(connected);
        MeteorManager.getInstance(meteor).lastSent = System.currentTimeMillis() - 1;
        Meteor.updateStatus(meteor);
        assertEquals(StatusState.STALE_DATA, meteor.mainBinding.d.getTag());
        meteor.mainBinding.d.performClick();
        awaitFrames(meteor);
        assertEquals(2, feeds());
        // A map moved away from the radar area offers the way back
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        meteor.mapView.getController().setCenter(new org.osmdroid.util.GeoPoint(10.0, 10.0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(StatusState.OUT_OF_VISIBLE, meteor.mainBinding.d.getTag());
        // Past frames come from the image cache the second time, forecasts are downloaded again
        assertEquals(true, ((MeteorImage) MeteorManager.getInstance(meteor).getPending().get(0)).cached);
        assertEquals(false, ((MeteorImage) MeteorManager.getInstance(meteor).getQueue().get(0)).cached);
    }

    @Test
    public void settingsSheetStoresAndAppliesChanges() {
        Meteor meteor = open(new Intent());
        org.velrolia.meteor.databinding.SettingsBinding settings = (org.velrolia.meteor.databinding.SettingsBinding) meteor.settingsPanel.d_2;
        settings.dbz.performClick();
        assertEquals(android.view.View.GONE, meteor.dbzView.getVisibility());
        assertEquals("false", meteor.preferences.getString("SETTING_SHOW_DBZ", null));
        settings.mapGroup.check(R.id.map_green);
        assertEquals("2", meteor.preferences.getString("SETTING_MAPTYPE", null));
        assertEquals("tiles101.0", meteor.mapView.getTileProvider().getTileSource().name());
        // The sheet shows what is stored when the screen comes back
        meteor.settingsPanel.h();
        assertEquals(false, settings.dbz.isChecked());
        assertEquals(R.id.map_green, settings.mapGroup.getCheckedChipId());
        // Only the newest frame: nothing to step through, so slider and play button go
        settings.countBar.setValues(0f, 0f);
        new RangeTouchListener(meteor.settingsPanel).onStopTrackingTouch(settings.countBar);
        assertEquals("{\"past\":1,\"future\":0}", meteor.preferences.getString("SETTING_COUNT", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, meteor.playButton.getVisibility());
    }

    @Test
    public void darkMapTypeIsRememberedAndOpensInTheDarkTheme() {
        Meteor meteor = open(new Intent());
        ((org.velrolia.meteor.databinding.SettingsBinding) meteor.settingsPanel.d_2).mapGroup.check(R.id.map_dark);
        assertEquals("1", meteor.preferences.getString("SETTING_MAPTYPE_DARK", null));
        Meteor dark = open(new Intent());
        assertEquals(ThemeVariant.DARK, dark.mapTheme);
        assertEquals("tiles141.0", dark.mapView.getTileProvider().getTileSource().name());
    }

    @Test
    public void settingsButtonsOpenAboutConsentAndFeedbackMail() throws Exception {
        Meteor meteor = open(new Intent());
        org.velrolia.meteor.databinding.SettingsBinding settings = (org.velrolia.meteor.databinding.SettingsBinding) meteor.settingsPanel.d_2;
        settings.about.performClick();
        assertEquals("org.velrolia.meteor.About", shadowOf(meteor).getNextStartedActivity().getComponent().getClassName());
        settings.consent.performClick();
        assertEquals("FORCE_ALL_PARTNERS", shadowOf(meteor).getNextStartedActivity().getStringExtra("consentMode"));
        meteor.extButtons.klara.performClick();
        meteor.extButtons.aladin.performClick();
        for (String sibling : new String[]{"org.velrolia.meteorgram", "org.velrolia.klara"}) {
            Intent play = shadowOf(meteor).getNextStartedActivity();
            assertEquals(sibling, play.getStringExtra("EXTRA_PACKAGE"));
            assertNotNull(meteor.getPackageManager().resolveActivity(play, 0));
        }
        settings.feedback.performClick();
        Intent mail = null;
        for (int i = 0; i < 250 && mail == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            mail = shadowOf(meteor).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("content", ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void deepLinkImportsTheTileServerOntoTheMapAndRejectsABadUrl() {
        String link = "https://meteoradar.example/meteoradar/settings?list_maptype=3&list_tilesizex=2&edit_tileserverurl=";
        org.robolectric.android.controller.ActivityController<Meteor> controller = Robolectric.buildActivity(Meteor.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link + "http%3A%2F%2F127.0.0.1%2Ft%2F%7Bz%7D%2F%7Bx%7D%2F%7By%7D.png")));
        Meteor meteor = controller.setup().get();
        assertEquals(meteor.getString(R.string.import_settings_ok), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The map shows the imported tile server
        long tile = org.osmdroid.util.MapTileIndex.getTileIndex(7, 2, 3);
        assertEquals("http://127.0.0.1/t/7/2/3.png", ((MeteorTileSource) meteor.mapView.getTileProvider().getTileSource()).getTileURLString(tile));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link + "not-a-url")));
        assertEquals(meteor.getString(R.string.import_settings_err), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1/t/7/2/3.png", ((MeteorTileSource) meteor.mapView.getTileProvider().getTileSource()).getTileURLString(tile));
    }

    @Test
    public void myLocationFollowsTheNetworkProviderAndCompassTurnsTheArrow() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor rotation = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        Meteor meteor = open(new Intent());
        org.velrolia.meteor.databinding.SettingsBinding settings = (org.velrolia.meteor.databinding.SettingsBinding) meteor.settingsPanel.d_2;
        settings.myLocation.performClick();
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(50.087465);
        here.setLongitude(14.421378);
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50.087465, meteor.meteorView.getLocation().getLatitude(), 1e-6);
        assertEquals(14421378, (long) (org.velrolia.component.LocationStore.loadSavedLocation(meteor).getLongitude() * 1e6));
        meteor.mainBinding.c.performClick();
        assertTrue(meteor.meteorView.animationStart > 0);

        settings.compas.performClick();
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0f, 0f, 0.7071068f, 0.7071068f}).setTimestamp(1L).build());
        assertNotNull(meteor.meteorView.heading);

        // A new screen resumes the stored choice
        Meteor again = open(new Intent());
        here.setLatitude(49.5);
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(49.5, again.meteorView.getLocation().getLatitude(), 1e-6);
    }

    @Test
    public void pushAboutANewRadarFileReloadsTheFrames() throws Exception {
        serveFrames();
        Meteor meteor = open(new Intent());
        awaitFrames(meteor);
        Robolectric.buildService(MeteorFirebaseMessagingService.class,
                new Intent().putExtra("fileName", "pacz2gmaps3.z_max3d.20261217.1525.0.png")).create().startCommand(0, 1);
        awaitFrames(meteor);
        assertEquals(2, feeds());
    }

    void touch(Meteor meteor, int action, int x, int y) {
        meteor.mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void longPressOnTheMapAddsAPinAndATapOnItOpensItsEditor() {
        PositionStore.instance = null;
        Meteor meteor = open(new Intent());
        int x = meteor.mapView.getWidth() / 2, y = meteor.mapView.getHeight() / 2;
        touch(meteor, android.view.MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        touch(meteor, android.view.MotionEvent.ACTION_UP, x, y);
        org.robolectric.shadows.ShadowActivity.IntentForResult create = shadowOf(meteor).getNextStartedActivityForResult();
        assertEquals(101, create.requestCode);
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, create.intent).setup().get();
        ((android.widget.EditText) pin.findViewById(R.id.pin_name)).setText("Home");
        pin.findViewById(R.id.go).performClick();
        shadowOf(meteor).receiveResult(create.intent, shadowOf(pin).getResultCode(), null);
        assertEquals(1, meteor.markerOverlay.items.size());
        // the marker stands above its point
        touch(meteor, android.view.MotionEvent.ACTION_DOWN, x, y - 10);
        touch(meteor, android.view.MotionEvent.ACTION_UP, x, y - 10);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent edit = shadowOf(meteor).getNextStartedActivity();
        assertEquals(PositionStore.getInstance(meteor).loadAll().getFirst().id, edit.getStringExtra("EXTRA_EDIT"));
    }

    @Test
    public void customMapChipOpensTheUrlScreenAndItsResultSwitchesTheMap() {
        Meteor meteor = open(new Intent());
        ((org.velrolia.meteor.databinding.SettingsBinding) meteor.settingsPanel.d_2).mapEx.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(meteor).getNextStartedActivityForResult();
        assertEquals(22, open.requestCode);
        CustomMapActivity custom = Robolectric.buildActivity(CustomMapActivity.class, open.intent).setup().get();
        ((android.widget.TextView) custom.findViewById(R.id.url)).setText("http://127.0.0.1/{z}/{x}/{y}.png");
        custom.findViewById(R.id.go).performClick();
        shadowOf(meteor).receiveResult(open.intent, shadowOf(custom).getResultCode(), null);
        assertEquals(MapType.EXTERNAL.ordinal(), (int) meteor.getSetting(Setting.SETTING_MAPTYPE));
        assertEquals("http://127.0.0.1/7/2/3.png", ((MeteorTileSource) meteor.mapView.getTileProvider().getTileSource())
                .getTileURLString(org.osmdroid.util.MapTileIndex.getTileIndex(7, 2, 3)));
    }

    @Test
    public void myLocationAsksOnThePermissionsScreenAndStartsAfterTheGrant() {
        Meteor meteor = open(new Intent());
        ((org.velrolia.meteor.databinding.SettingsBinding) meteor.settingsPanel.d_2).myLocation.performClick();
        Intent ask = shadowOf(meteor).getNextStartedActivity();
        assertEquals("NORMAL", ask.getStringExtra("consentMode"));
        org.velrolia.lib.PermissionsActivity screen = Robolectric.buildActivity(org.velrolia.lib.PermissionsActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.go).performClick();
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        screen.lastRequestTime -= 1000; // the user answered the system dialog after a second
        screen.onRequestPermissionsResult(3, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertTrue(screen.isFinishing());
        assertNull(meteor.locationSubscription);
        shadowOf(meteor).receiveResult(ask, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertNotNull(meteor.locationSubscription);
    }
}
