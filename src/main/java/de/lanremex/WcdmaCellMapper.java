package de.lanremex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.valrolin.data.impl.DeviceState;

/**
 * The base of the session's location sampler (LocationSampler): Play services' fused location
 * client, made once a location permission is granted, with its request and the broadcast its
 * updates go to (NCmqGPSBroadcast, which keeps the newest in SysStateMonitor.location), and the
 * choice of a sample's fix. Without a client (no location permission) there is nothing to sample.
 */
public abstract class WcdmaCellMapper extends BaseService {
    /** The action of the location updates' broadcast, which NCmqGPSBroadcast takes. */
    public static final String ACTION_PROCESS_UPDATES =
            "com.google.android.gms.location.sample.backgroundlocationupdates.LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES";

    public FusedLocationProviderClient client;
    public LocationRequest request;
    public PendingIntent pendingIntent;
    /** The geofence sampling this sampler reports exits to, or null (none registered here). */
    public Object geofenceRegistration;
    /** The station the device was last seen in while a local fallback tag is pending, or null. */
    public StationInfo lastCell;
    public boolean fallbackPending;
    /** True after a sample without a fix. */
    public boolean outsideGeofence;

    /** Location sampling runs while the controller samples (DeviceInfo.isSamplingEnabled). */
    public final boolean isSamplingEnabled() {
        return DeviceInfo.isSamplingEnabled();
    }

    private static boolean mayLocate(Context context) {
        return context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0
                || context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    @Override
    public void start() {
        Context context = org.osmdroid.tileprovider.modules.g.a_3;
        if (client != null || !mayLocate(context)) {
            return;
        }
        client = LocationServices.getFusedLocationProviderClient(context);
        request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(DeviceInfo.AppConfig.settings.tmSampleMotionMs.value);
        Intent updates = new Intent(ACTION_PROCESS_UPDATES).setPackage(context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(context, 0, updates,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /** Without a client there is no location to sample. */
    @Override
    public void stAddSample(SysStateMonitor sample, DeviceState state) {
    }

    @Override
    public void stop() {
        client = null;
    }

    /**
     * The newest fix for a sample at time: the client's last location, the last update broadcast,
     * or the platform's last known fixes; none older than the settings' locationBoostMaxLocTime.
     */
    public final Location bestLocation(long time, Location last) {
        Location best = newer(last, SysStateMonitor.instance.location);
        Context context = org.osmdroid.tileprovider.modules.g.a_3;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && mayLocate(context)) {
            for (String provider : manager.getProviders(true)) {
                best = newer(best, manager.getLastKnownLocation(provider));
            }
        }
        if (best == null || time - best.getTime() > DeviceInfo.AppConfig.settings.locationBoostMaxLocTime.value) {
            return null;
        }
        return best;
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        return b != null && b.getTime() > a.getTime() ? b : a;
    }

    /** A location kept in the log (and so in the record file, EventForwarder) while no geofences are set. */
    public final void recordLocation(Location location) {
        Log2.infoFormat("NCsysLocation", "%s %.6f %.6f %.0f m", location.getProvider(), location.getLatitude(),
                location.getLongitude(), location.getAccuracy());
    }

    /** The vertical accuracy in whole metres, or Short.MIN_VALUE when the fix has none. */
    public static short verticalAccuracyCode(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
            return (short) Math.round(location.getVerticalAccuracyMeters());
        }
        return Short.MIN_VALUE;
    }
}
