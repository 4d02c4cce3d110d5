/*
 * Registers stations as circular geofences with Play services and tracks the ones it accepted.
 * Stations come from a JSON array through parseLocations. addGeofence checks coordinates, radius
 * and id, builds the request, and reuses one broadcast PendingIntent aimed at
 * LocationServiceReceiver, created on first use. Success callbacks run on the main thread and
 * append the station to geofences. removeGeofence drops every geofence tied to that intent and
 * clears the list. geofencingClient must be set before addGeofence runs.
 */
package de.lanremex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.location.GeofencingRequest;

import de.garrotec.geo.LocationServiceReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class GeofenceHelper extends ContextWrapper {
    public static GeofenceHelper instance;
    /**
     * Stations confirmed by a successful add; null until the first success.
     */
    public ArrayList geofences;
    public ArrayList requests;
    public GeofencingClient geofencingClient;
    /**
     * Created lazily by addGeofence and shared by every request, so removing by this intent
     * removes all of them at once.
     */
    public PendingIntent pendingIntent;

    /**
     * Null or empty input, or text that is not a JSON array, gives an empty list. An element that
     * fails to parse is logged and skipped, so "[{...}, 5]" yields at most one station.
     */
    public static ArrayList parseLocations(String s) {
        ArrayList list = new ArrayList<>();
        if (s != null && s.length() != 0) {
            JSONArray array;
            try {
                array = new JSONArray(s);
            } catch (JSONException e) {
                Log2.logError("GeofenceHelper", "pareseLocations() - error while trying to parse JSON locations to JSONArray");
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(new StationInfo(array.getJSONObject(i)));
                } catch (Exception e) {
                    Log2.logError("GeofenceHelper", "Error while trying to parse geofence location");
                }
            }
        }
        return list;
    }

    public final void removeGeofence() {
        Log2.infoObject("GeofenceHelper", "Disable geofence!");
        // Without an intent, no geofence was ever requested through this object, so there is
        // nothing to remove.
        if (pendingIntent != null) {
            geofencingClient.removeGeofences(pendingIntent);
            ArrayList arrayList = geofences;
            if (arrayList != null && arrayList.size() > 0) {
                geofences.clear();
            }
        }
    }

    public final void addGeofence(StationInfo stationinfo) {
        String s = stationinfo.id;
        Location location = stationinfo.location;
        double d = location.getLatitude();
        double d1 = location.getLongitude();
        float f = stationinfo.maxDistance;
        boolean flag;
        // Preconditions.checkArgument throws IllegalArgumentException with the built message when
        // a check fails; a null id throws NullPointerException.
        if (d >= -90D && d <= 90D)
            flag = true;
        else
            flag = false;
        String s1 = "Invalid latitude: " + d;
        Preconditions.checkArgument(flag, s1);
        if (d1 >= -180D && d1 <= 180D)
            flag = true;
        else
            flag = false;
        s1 = "Invalid longitude: " + d1;
        Preconditions.checkArgument(flag, s1);
        if (f > 0.0F)
            flag = true;
        else
            flag = false;
        s1 = "Invalid radius: " + f;
        Preconditions.checkArgument(flag, s1);
        Preconditions.checkNotNull(s, "Request ID can't be set to null");
        // Remaining lifetime: for an expiration 60000 ms from now, l is 60000 and then becomes
        // elapsedRealtime plus 60000; an expiration already past gives -1.
        long l = System.currentTimeMillis();
        l = stationinfo.expirationMillis - l;
        if (l < 0L)
            l = -1L;
        else
            l = SystemClock.elapsedRealtime() + l;
        if (l == 0x8000000000000000L) {
            throw new IllegalArgumentException("Expiration not set.");
        } else {
            // Transition mask 7 is ENTER (1), EXIT (2) and DWELL (4). The loitering delay 0x36ee80
            // is 3,600,000 ms, one hour inside the circle before DWELL fires. Responsiveness 0
            // asks for the fastest alerts, and the expiration is the time left until
            // expirationMillis.
            Geofence zzek1 = new Geofence.Builder().setRequestId(s).setTransitionTypes(7).setCircularRegion(d, d1, f).setExpirationDuration(stationinfo.expirationMillis - System.currentTimeMillis()).setNotificationResponsiveness(0).setLoiteringDelay(0x36ee80).build();
            ArrayList arraylist = new ArrayList();
            arraylist.add(zzek1);
            Preconditions.checkArgument(!arraylist.isEmpty(), "No geofence has been added to this request.");
            // Initial trigger 5 is ENTER (1) plus DWELL (4): a device already inside the circle
            // gets ENTER at once and DWELL after the loitering delay.
            GeofencingRequest geofencingrequest = new GeofencingRequest.Builder().setInitialTrigger(5).addGeofences(arraylist).build();
            PendingIntent intent = pendingIntent;
            if (intent == null) {
                Intent broadcast = new Intent(org.osmdroid.tileprovider.modules.g.a_3, LocationServiceReceiver.class);
                // 0xa000000 is FLAG_UPDATE_CURRENT with FLAG_MUTABLE, used when
                // Platform.useImmutableFlag is set; otherwise only FLAG_UPDATE_CURRENT (0x8000000)
                // is used. Request code 0 with this intent maps to one shared PendingIntent.
                if (Platform.useImmutableFlag)
                    intent = PendingIntent.getBroadcast(org.osmdroid.tileprovider.modules.g.a_3, 0, broadcast, 0xa000000);
                else
                    intent = PendingIntent.getBroadcast(org.osmdroid.tileprovider.modules.g.a_3, 0, broadcast, 0x8000000);
                pendingIntent = intent;
            }
            Task task = geofencingClient.addGeofences(geofencingrequest, intent);
            java.util.concurrent.Executor executor = TaskExecutors.MAIN_THREAD;
            // The station is recorded only after Play services accepts it; a failure is only
            // logged and not retried.
            task.addOnSuccessListener(executor, result -> onAdded(stationinfo));
            task.addOnFailureListener(executor, e -> Log2.logError("GeofenceHelper", "addGeofence() - Failure on geofence adding: " + e));
            return;
        }
    }

    public GeofenceHelper(Context context) {
        super(context);
    }

    /** A geofence Play services took: the station counts as registered (LocationSampler records no raw locations then). */
    private void onAdded(StationInfo stationinfo) {
        if (geofences == null) {
            geofences = new ArrayList();
        }
        geofences.add(stationinfo);
        Log2.infoObject("GeofenceHelper", "Geofence added: " + stationinfo.id);
    }
}
