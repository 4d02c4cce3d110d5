/*
 * Location layer over WcdmaCellMapper. For each sample it picks the best location, converts it
 * into a LocationEvent and adds it to the state; without one, it handles the no-location tag and
 * the geofence exit. stPrepare fills lastLocation through locationCallback from getLastLocation.
 * start and stop register and remove periodic updates, and locationUpdatesActive records whether
 * that registration is in place.
 */
package de.lanremex;

import android.location.Location;
import android.os.Build;

import java.util.ArrayList;

import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.LocationEvent;
import de.valrolin.data.impl.LocationProvider;
import de.valrolin.data.impl.TriggerType;

public final class LocationSampler extends WcdmaCellMapper {

    /**
     * Caches each successful last-location result for the next bestLocation call.
     */
    public final com.google.android.gms.tasks.OnSuccessListener<Location> locationCallback = location -> this.lastLocation = location;
    public boolean locationUpdatesActive;
    public Location lastLocation;

    @Override
    public final void stAddSample(SysStateMonitor sample, DeviceState state) {

        // Updates start lazily on a sample when they are not yet active.
        if(!locationUpdatesActive) {
            start();
        }

        if(!isSamplingEnabled()) {
            return;
        }

        // Without a location client, the parent class handles the sample.
        if(client == null) {
            super.stAddSample(sample, state);
            return;
        }

        Location location = bestLocation(state.startTime, lastLocation);
        LocationEvent locationEvent;
        if(location == null) {
            locationEvent = null;
        } else {
            DeviceInfo.AppConfig.updateLocation(location);
            // Provider names other than gps and network map to FUSED.
            LocationProvider provider = "gps".equals(location.getProvider())
                    ? LocationProvider.GPS
                    : ("network".equals(location.getProvider())
                    ? LocationProvider.NET
                    : LocationProvider.FUSED);

            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // A location is recorded only when no geofences are defined and recordLocations is on.
            ArrayList geofences = GeofenceHelper.instance == null ? null : GeofenceHelper.instance.geofences;
            if((geofences == null || geofences.size() <= 0)
                    && DeviceInfo.AppConfig.settings.recordLocations.value) {
                recordLocation(location);
            }

            // isMock exists from API 31; older releases use isFromMockProvider.
            boolean isMock = Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
            // Speeds are converted from m/s to km/h by multiplying by 3.6 and rounding, so 10 m/s
            // becomes 36. Speed accuracy needs API 26. An altitude, accuracy or bearing of zero is
            // also treated as missing.
            Object defaultEvent = LocationEvent.DEFAULT;
            // Short.MIN_VALUE marks values the location does not provide
            locationEvent = new LocationEvent(provider, location.getTime(), (float) longitude, (float) latitude,
                    location.getAltitude() == 0.0 ? Short.MIN_VALUE : (short) Math.round(location.getAltitude()),
                    !location.hasSpeed() ? Short.MIN_VALUE : (short) Math.round(location.getSpeed() * 3.6f),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasSpeedAccuracy() ? (short) Math.round(location.getSpeedAccuracyMetersPerSecond() * 3.6f) : Short.MIN_VALUE,
                    !location.hasAccuracy() || location.getAccuracy() == 0.0f ? Short.MIN_VALUE : (short) Math.round(location.getAccuracy()),
                    WcdmaCellMapper.verticalAccuracyCode(location),
                    !location.hasBearing() || location.getBearing() == 0.0f ? Short.MIN_VALUE : (short) Math.round(location.getBearing()),
                    isMock);
        }

        // No location: once fallbackPending is set, the next such sample tags the location with
        // the last cell id plus _Local_NoLoc.
        if(locationEvent == null) {
            if(fallbackPending && lastCell != null) {
                fallbackPending = false;
                DeviceInfo.AppConfig.locationTag = lastCell.id + "_Local_NoLoc";
            }

            // With a geofence registered and the job active, a miss that follows another miss
            // (outsideGeofence already true) fires GEOFENCE_EXIT and clears the tag. The exit is
            // therefore reported on the second consecutive sample without a location.
            if(geofenceRegistration != null) {
                kotlinx.coroutines.Job scope = com.google.firebase.a.a;
                if(scope != null && scope.isActive() && outsideGeofence) {
                    com.google.firebase.a.b = false;
                    DeviceInfo.trigger(-1L, TriggerType.GEOFENCE_EXIT);
                    DeviceInfo.AppConfig.locationTag = null;
                }
            }

            outsideGeofence = true;
        } else {
            // A valid fix resets the miss flag before the event is added.
            outsideGeofence = false;
            sample.getClass();
            SysStateMonitor.addSample(state, locationEvent);
        }
    }

    @Override
    public final void stPrepare() {
        // After the parent's preparation, a last-location request refreshes lastLocation
        // asynchronously on the main thread. The value may therefore arrive after the next sample.
        super.stPrepare();

        if(client != null) {
            com.google.android.gms.tasks.Task<Location> lastLocation = client.getLastLocation();
            lastLocation.getClass();
            lastLocation.addOnSuccessListener(com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD, locationCallback);
        }
    }

    @Override
    public final void start() {
        super.start();
        // Updates are requested only when fine or coarse location permission is granted (0 is
        // PERMISSION_GRANTED). Otherwise the flag stays false and every sample tries start again.
        if(isSamplingEnabled() && !locationUpdatesActive && client != null
                && (androidx.core.content.ContextCompat.checkSelfPermission(org.osmdroid.tileprovider.modules.g.a_3, "android.permission.ACCESS_FINE_LOCATION") == 0
                || androidx.core.content.ContextCompat.checkSelfPermission(org.osmdroid.tileprovider.modules.g.a_3, "android.permission.ACCESS_COARSE_LOCATION") == 0)) {
            client.requestLocationUpdates(request, pendingIntent);
            locationUpdatesActive = true;
        }
    }

    @Override
    public final void stop() {
        // When sampling is disabled, stop does nothing, and the parent's stop is skipped too.
        if (isSamplingEnabled()){

            if(client != null && locationUpdatesActive) {
                client.removeLocationUpdates(pendingIntent);
                locationUpdatesActive = false;
            }
            super.stop();
        }
    }
}
