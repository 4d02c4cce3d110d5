package de.garrotec.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import com.google.firebase.a;

import de.lanremex.DeviceInfo;
import de.lanremex.GeofenceSampleLoop;
import de.lanremex.Log2;
import de.valrolin.data.impl.TriggerType;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import unnamed.ControlSettings;

/**
 * Handles geofence transitions and keeps at most one current geofence.
 */
public class LocationServiceReceiver extends BroadcastReceiver {
    public final String tag = "LocationServiceReceiver";
    /**
     * Until this time in millis, entries into another geofence are ignored while one is current.
     */
    public long ignoreUntil;
    /**
     * Empty means no geofence is current.
     */
    public String currentGeofenceId = "";

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event != null && !event.hasError()) {
            String geofenceId = "";
            // The id comes from the first triggering geofence and stays empty if the list is null
            // or empty.
            List triggering = event.getTriggeringGeofences();
            if (triggering != null && triggering.size() > 0)
                geofenceId = ((Geofence) triggering.get(0)).getRequestId();

            switch (event.getGeofenceTransition()) {
                case 1:
                    // An entry is dropped only while another geofence is current and the ignore
                    // window is still open.
                    if (this.currentGeofenceId != null && !this.currentGeofenceId.isEmpty() && this.ignoreUntil > System.currentTimeMillis()) {
                        Log2.debugObject("Geofence entered " + geofenceId + ", but there is a geofence started - " + this.currentGeofenceId, tag);
                        return;
                    }

                    currentGeofenceId = geofenceId;
                    DeviceInfo.t.activeGeofence = geofenceId;
                    // 5000 * 60 * 60 = 18,000,000 ms, which is 5 hours.
                    this.ignoreUntil = System.currentTimeMillis() + 5000 * 60 * 60;
                    Log2.debugObject("Enter geofence " + geofenceId, tag);
                    DeviceInfo.t.recordTrigger(-1L, TriggerType.GEOFENCE_ENTRY);

                    Job enterJob = a.a;
                    if (enterJob == null || !enterJob.isActive()) {
                        a.b = true;
                        a.c = 0;

                        final ControlSettings settings = DeviceInfo.t.settings;
                        final int numOfSamples = settings.geofenceNumOfSamples.value;
                        final long samplesDelay = settings.geofenceSamplesDelay.value;
                        a.a = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GeofenceSampleLoop(samplesDelay, numOfSamples, null));
                    }
                    break;
                case 2:
                    // An exit naming a different geofence is dropped. With no current geofence,
                    // any exit is processed.
                    if (this.currentGeofenceId != null && !this.currentGeofenceId.isEmpty() && !this.currentGeofenceId.equals(geofenceId)) {
                        Log2.debugObject("Geofence exited " + geofenceId + ", but there is a geofence started - " + this.currentGeofenceId, tag);
                        return;
                    }

                    // ignoreUntil is not reset, but clearing the id alone lets the next entry
                    // through.
                    this.currentGeofenceId = "";
                    Log2.debugObject("Exit geofence " + geofenceId, tag);
                    a.b = false;
                    DeviceInfo.t.recordTrigger(-1L, TriggerType.GEOFENCE_EXIT);
                    DeviceInfo.t.activeGeofence = null;
                    break;
                case 4:
                    // A dwell changes neither currentGeofenceId nor ignoreUntil and records no
                    // trigger.
                    DeviceInfo.t.activeGeofence = geofenceId;
                    Log2.debugObject("Dwell geofence" + geofenceId, tag);

                    Job dwellJob = a.a;
                    if (dwellJob == null || !dwellJob.isActive()) {
                        a.b = true;
                        a.c = 0;

                        final ControlSettings settings = DeviceInfo.t.settings;
                        final int numOfSamples = settings.geofenceNumOfSamples.value;
                        final long samplesDelay = settings.geofenceSamplesDelay.value;

                        a.a = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GeofenceSampleLoop(samplesDelay, numOfSamples, null));
                    }
                    break;
                default:
                    break;
            }
        } else {
            Log2.logError(tag, "Error on event!");
            a.b = false;
        }
    }
}
