package de.garrotec.geo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import de.lanremex.BinaryDataStream;
import de.lanremex.ControlThread;
import de.lanremex.DeviceInfo;
import de.lanremex.ForegroundSync;
import de.lanremex.GeofenceHelper;
import de.lanremex.NetcheckStart;
import de.lanremex.Telemetry;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.TriggerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTriggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceInfo controller;

    @Before
    public void setUp() throws Exception {
        GeofenceHelper.instance = null;
        com.google.firebase.a.a = null;
        com.google.firebase.a.b = false;
        com.google.firebase.a.c = 0;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = NetcheckStart.start(app);
        // NetcheckAdapter.onStart switches the controller on; the tracker registers the geofences
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < 250 && (GeofenceHelper.instance == null || GeofenceHelper.instance.pendingIntent == null); i++) {
            Thread.sleep(20);
        }
        settle();
    }

    @After
    public void tearDown() throws Exception {
        com.google.firebase.a.b = false;
        if (com.google.firebase.a.a != null) {
            com.google.firebase.a.a.cancel(null);
        }
        settle();
        GeofenceHelper.instance = null;
    }

    @Test
    public void anEntryTriggersAndRunsTheSampleLoopAndAnExitEndsIt() throws Exception {
        // (a sample the loop asks for while a session runs is dropped)
        controller.settings.geofenceSamplesDelay.value = 1000L;
        controller.settings.geofenceNumOfSamples.value = 2;
        GeofenceHelper helper = GeofenceHelper.instance;
        assertNotNull("the stations of the settings are registered as geofences", helper);

        transition(helper, Geofence.GEOFENCE_TRANSITION_ENTER, "Rastatt");
        assertEquals("Rastatt", controller.activeGeofence);
        assertEquals(TriggerType.GEOFENCE_ENTRY, awaitSession());
        deleteSessionFile();
        // the loop samples after its delay, twice, then ends
        assertTrue(com.google.firebase.a.a.isActive());
        assertEquals(TriggerType.GEOFENCE_SAMPLE, awaitSession());
        deleteSessionFile();
        for (int i = 0; i < 250 && com.google.firebase.a.a.isActive(); i++) {
            Thread.sleep(20);
        }
        assertFalse(com.google.firebase.a.a.isActive());
        settle();

        transition(helper, Geofence.GEOFENCE_TRANSITION_EXIT, "Rastatt");
        assertFalse(com.google.firebase.a.b);
        assertNull(controller.activeGeofence);
        assertEquals(TriggerType.GEOFENCE_EXIT, awaitSession());
    }

    @Test
    public void whileInAGeofenceTheEntryIntoAnotherAndTheExitFromAnotherAreDropped() throws Exception {
        controller.settings.geofenceSamplesDelay.value = 60_000L;
        GeofenceHelper helper = GeofenceHelper.instance;
        transition(helper, Geofence.GEOFENCE_TRANSITION_ENTER, "Rastatt");
        assertEquals(TriggerType.GEOFENCE_ENTRY, awaitSession());
        settle();

        transition(helper, Geofence.GEOFENCE_TRANSITION_ENTER, "Sindelfingen");
        transition(helper, Geofence.GEOFENCE_TRANSITION_EXIT, "Sindelfingen");

        assertEquals("Rastatt", controller.activeGeofence);
        assertTrue(com.google.firebase.a.b);
        assertNull(controller.controlThread);
        assertNull(controller.lastSessionFile);
    }

    @Test
    public void anErrorOfPlayServicesEndsTheSamplingAndTriggersNothing() throws Exception {
        com.google.firebase.a.b = true;
        Intent error = new Intent().putExtra("gms_error_code", 1000);
        GeofenceHelper.instance.pendingIntent.send(app, 0, error);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(com.google.firebase.a.b);
        assertNull(controller.activeGeofence);
        assertNull(controller.controlThread);
    }

    /** Sends a transition through the geofences' PendingIntent with the extras Play services gives it. */
    static void transition(GeofenceHelper helper, int transition, String id) throws Exception {
        Geofence geofence = new Geofence.Builder().setRequestId(id).setCircularRegion(48.86, 8.18, 1163f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(7).setLoiteringDelay(1).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        Location location = new Location("fused");
        location.setLatitude(48.86);
        location.setLongitude(8.18);
        Intent extras = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        helper.pendingIntent.send(RuntimeEnvironment.getApplication(), 0, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next session's record file; the trigger it recorded, or null when none came. */
    private TriggerType awaitSession() throws Exception {
        for (int i = 0; i < 250 && (controller.lastSessionFile == null || controller.controlThread != null); i++) {
            Thread.sleep(20);
        }
        File file = controller.lastSessionFile;
        if (file == null) {
            return null;
        }
        BinaryDataStream in = new BinaryDataStream(file);
        try {
            return ((DeviceState) in.readData()).serviceType;
        } finally {
            in.close();
        }
    }

    /** Lets a running session end and drops its file. */
    private void settle() throws InterruptedException {
        ControlThread running = controller.controlThread;
        if (running != null) {
            running.join(5000);
        }
        deleteSessionFile();
    }

    private void deleteSessionFile() {
        File file = controller.lastSessionFile;
        if (file != null) {
            file.delete();
            controller.lastSessionFile = null;
        }
    }
}
