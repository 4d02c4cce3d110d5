package de.garrotec.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import androidx.constraintlayout.widget.g;

import com.google.android.gms.internal.location.zzek;
import com.google.firebase.a;

import de.lanremex.DeviceInfo;
import de.lanremex.GeofenceSampleLoop;
import de.lanremex.Log2;
import de.valrolin.data.impl.TriggerType;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.D;
import kotlinx.coroutines.o0;
import kotlinx.coroutines.scheduling.e;

import unnamed.NetcheckSettings2;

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
        g event;
        if (intent != null) {
            int errorCode = intent.getIntExtra("gms_error_code", -1);
            int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            // Only enter (1), exit (2) and dwell (4) are kept as transitions
            if (transition != 1 && transition != 2 && transition != 4) {
                transition = -1;
            }

            // Each element is a marshalled parcel that is rebuilt into a geofence.
            ArrayList serialized = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            ArrayList<zzek> geofences;
            if (serialized == null) {
                geofences = null;
            } else {
                geofences = new ArrayList<>(serialized.size());
                int size = serialized.size();
                for (int i = 0; i < size; i++) {
                    byte[] bytes = (byte[]) serialized.get(i);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    // unmarshall leaves the position at the end, so it must be rewound before
                    // reading.
                    parcel.setDataPosition(0);
                    zzek geofence = zzek.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    geofences.add(geofence);
                }
            }
            Location triggeringLocation = (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");

            // With neither a geofence list nor an error code, the event is null and the error
            // branch below runs.
            if (geofences != null || errorCode != -1) {
                event = new g(errorCode, geofences, transition);
            } else {
                event = null;
            }
        } else {
            event = null;
        }

        if (event != null && event.a == -1) {
            String geofenceId = "";
            // The id comes from the first triggering geofence and stays empty if the list is null
            // or empty.
            List triggering = event.c;
            if (triggering != null && triggering.size() > 0)
                geofenceId = ((zzek) triggering.get(0)).getRequestId();

            switch (event.b) {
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

                    o0 enterJob = a.a;
                    if (enterJob == null || !enterJob.g()) {
                        a.b = true;
                        a.c = 0;

                        final NetcheckSettings2 settings = DeviceInfo.t.settings;
                        final int numOfSamples = settings.geofenceNumOfSamples.value;
                        final long samplesDelay = settings.geofenceSamplesDelay.value;
                        a.a = D.o(D.a(e.c), null, new GeofenceSampleLoop(samplesDelay, numOfSamples, null), 3);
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

                    o0 dwellJob = a.a;
                    if (dwellJob == null || !dwellJob.g()) {
                        a.b = true;
                        a.c = 0;

                        final NetcheckSettings2 settings = DeviceInfo.t.settings;
                        final int numOfSamples = settings.geofenceNumOfSamples.value;
                        final long samplesDelay = settings.geofenceSamplesDelay.value;

                        a.a = D.o(D.a(e.c), null, new GeofenceSampleLoop(samplesDelay, numOfSamples, null), 3);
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
