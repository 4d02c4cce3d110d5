/*
 * Android service that receives location fixes, runs optional device checks on them, filters them
 * by age, accuracy, implausible jumps and a noise filter, and passes the survivors to
 * locationProcessor.d, sometimes registering a geofence via GeofenceHelper on the way. A fix
 * normally flows handleLocationUpdate, then checkAccuracyEngine, then filterAndDispatch, then
 * processLocation. Behaviour is steered by boolean flags in the preference store, and the methods
 * share distanceFilterValue, warmupPending, pendingLocations, recentLocations and the static
 * geofenceBypass. onCreate must build every collaborator before startLocationUpdates runs, and
 * onDestroy unregisters the receivers and removes the location requests set up there.
 */
package com.valnetia.sdk.service;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.I;
import androidx.appcompat.widget.r1;
import androidx.appcompat.widget.x;
import androidx.constraintlayout.core.e;
import androidx.core.content.g;
import androidx.transition.F;

import com.obrazo.sdk.utils.location.b;
import com.google.android.gms.internal.measurement.h1;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valnetia.sdk.Logger;
import com.valnetia.sdk.core.GeofenceHelper;
import com.valnetia.sdk.core.batch.BatchManager;
import com.valnetia.sdk.core.event.EventReceiver;
import com.valnetia.sdk.core.gps.CompassManager;
import com.valnetia.sdk.core.gps.FilterResult;
import com.valnetia.sdk.core.gps.GpsManager;
import com.valnetia.sdk.core.gps.LocationTracker;
import com.valnetia.sdk.exception.SdkException;
import com.valnetia.sdk.models.DistanceFilterUtil;
import com.valnetia.sdk.models.TrackingError;
import com.valnetia.sdk.persistence.PreferenceStore;
import com.valnetia.sdk.persistence.database.LogDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;

public class RoamLocationService extends Service {

    /**
     * Its store is cast to PreferenceStore everywhere to read flags such as network, rooted,
     * verify_motion and accuracyEngine; getLastLocation supplies the previous fix for the speed
     * checks.
     */
    public PreferenceStore preferences;
    public x locationProcessor;
    /**
     * Distance passed to motionFilter.start; processLocation restarts the tracker whenever
     * DistanceFilterUtil.calculate returns a different value.
     */
    public int distanceFilterValue = 0;
    /**
     * Set by checkAccuracyEngine when it skips a stale or inaccurate fix and cleared by
     * filterAndDispatch, so at most one fix in a row is skipped that way.
     */
    public boolean warmupPending = false;
    public I activityReceiver;
    /**
     * Started with an interval and a distance, refreshed when a fix is rejected, and set to null
     * by onDestroy.
     */
    public LocationTracker motionFilter;
    public EventReceiver providerReceiver;
    public Context context;
    public F noiseFilter;
    public boolean trackingEnabled = true;
    /**
     * Compared with "moving" and "stop" in the verify_motion check; onCreate resets it to "stop".
     */
    public String movementState = "stop";
    public r1 locationProviders;
    public GpsManager gpsManager;
    // Locations held back because of low accuracy
    public final HashMap<Location, Float> pendingLocations = new HashMap<>();
    /**
     * Static, so it is shared by every instance of the service; while true, tracking mode 3 enters
     * the geofence branch and accepts a fix with accuracy up to 100 m even if the noise filter
     * rejects it.
     */
    public static boolean geofenceBypass = true;
    // Recent locations used for motion verification
    public final ArrayList<Location> recentLocations = new ArrayList<>(5);
    /**
     * Scratch queue reused by filterAndDispatch to pick one cached fix; its order comes from the
     * comparator passed in, and only the head is used.
     */
    public final PriorityQueue<LocationEntry> accuracyQueue = new PriorityQueue<LocationEntry>(6, new e(3));

    public LogDatabase logDatabase;

    /**
     * Switches activity_status from two confidence values. Moving above 95 or stationary below 60
     * sets it, hands GpsManager mode 1 and stops motionFilter; moving below 60 with stationary
     * above 85 clears it and restarts updates; a value pair such as (70, 70) changes nothing. Each
     * switch happens only when the stored flag actually changes, and exceptions are swallowed.
     */
    public final void updateActivityStatus(int moving, int stationary) {
        try {
            if (moving <= 95 && stationary >= 60) {

                // Low moving and high stationary confidence: leave the active state
                if (moving < 60 && stationary > 85) {
                    if (((PreferenceStore) preferences.store).getBoolean("activity_status")) {
                        ((PreferenceStore) preferences.store).putBoolean("activity_status", false);
                        // Restarts location requests in whichever form verify_motion selects.
                        startLocationUpdates();
                    }
                }
            } else {
                if (!((PreferenceStore) preferences.store).getBoolean("activity_status")) {
                    ((PreferenceStore) preferences.store).putBoolean("activity_status", true);
                    GpsManager.getInstance(context).setMode(1);
                    if (motionFilter != null) {
                        motionFilter.stop();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With none of the five check flags set, the fix goes straight to checkAccuracyEngine, with
     * accuracyScore passed as its bearing argument. With any flag set and motion_tracking off,
     * each enabled check runs in turn and the first failure reports a GS401 error and drops the
     * fix. With motion_tracking on, control falls to the second block, which gathers fixes in
     * recentLocations.
     */
    public final void handleLocationUpdate(Location location, float accuracyScore) {

        try {
            if (!((PreferenceStore) preferences.store).getBoolean("network") &&
                    !((PreferenceStore) preferences.store).getBoolean("rooted") &&
                    !((PreferenceStore) preferences.store).getBoolean("verify_motion") &&
                    !((PreferenceStore) preferences.store).getBoolean("bluetooth") &&
                    !((PreferenceStore) preferences.store).getBoolean("external_accessories")){
                checkAccuracyEngine(location, accuracyScore);
                return;
            } else if (!((PreferenceStore) preferences.store).getBoolean("motion_tracking")) {
                if (((PreferenceStore) preferences.store).getBoolean("network")) {
                    TelephonyManager tm;
                    // Fails when the phone-state permission is missing, no TelephonyManager is
                    // available, the SIM is not ready, or the device is not roaming and reports
                    // network type 0 (unknown).
                    if (g.a(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                            || (tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) == null
                            || tm.getSimState() != TelephonyManager.SIM_STATE_READY
                            || (!tm.isNetworkRoaming() && tm.getNetworkType() == 0)) {
                        final TrackingError error = new TrackingError("GS401", "Network is disabled. Please enable a network connection to start tracking.");
                        reportError(error);
                        return;
                    }
                }

                if (((PreferenceStore) preferences.store).getBoolean("rooted")) {
                    try {
                        // See if the device is Rooted
                        boolean rooted = h1.b(context);

                        if (rooted) {
                            final TrackingError error = new TrackingError("GS401", "The device is either rooted or jailbroken.");
                            reportError(error);
                            return;
                        }
                    } catch (Exception e) {
                        // Any exception from the root check drops the fix without reporting an
                        // error.
                        return;
                    }
                }

                if (((PreferenceStore) preferences.store).getBoolean("verify_motion")) {
                    String movementType = movementState.toString();
                    Location lastLocation = preferences.getLastLocation();
                    // Reported speed in km/h, truncated below; 0.5 m/s becomes 1.8 and then 1,
                    // which counts as not moving.
                    final double speedInKilometersPerHour = location.getSpeed() * 3.6;
                    int integerSpeed = (int) speedInKilometersPerHour;
                    float distance = (float) location.distanceTo(lastLocation);
                    long timeDiff = location.getTime() - lastLocation.getTime();
                    // Average speed in m/s since the last stored fix; the gap is counted in whole
                    // seconds with a minimum of 1. For example, 300 m over 2500 ms gives 300 / 2 =
                    // 150.
                    int speedCheck = (int) (distance / Math.max(1L, timeDiff / 1000L));

                    // The fix passes when its speed agrees with movementState, when it lies within
                    // 100 m of the last fix, when a "stop" state meets a speed above 1 km/h with
                    // an average under 250 m/s, or when a "moving" state meets a speed of at most
                    // 1 km/h with a jump of 100 to 200 m. It is rejected only when none of these
                    // holds.
                    if (!((integerSpeed > 1 && "moving".equals(movementType)) ||
                            (integerSpeed <= 1 && "stop".equals(movementType)) ||
                            distance <= 100 ||
                            (integerSpeed > 1 && "stop".equals(movementType)
                                    && speedCheck < 250) ||
                            (integerSpeed <= 1 && "moving".equals(movementType) && distance >= 100 && distance <= 200 ))){

                        final TrackingError error = new TrackingError("GS401", "GNSS Location not verified with motion sensors.");
                        reportError(error);
                        return;
                    }

                }

                if (((PreferenceStore) preferences.store).getBoolean("bluetooth")) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                        final TrackingError error = new TrackingError("GS401", "Bluetooth is enabled. Please disable Bluetooth to start tracking.");
                        reportError(error);
                        return;
                    }
                }

                if (((PreferenceStore) preferences.store).getBoolean("external_accessories")) {
                    // Registering a null receiver only returns the current sticky broadcast for
                    // that action, if there is one, and keeps no registration.
                    Intent intent = context.registerReceiver(null,
                            new IntentFilter("android.hardware.usb.action.USB_STATE"));

                    if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("connected", false)) {
                        final TrackingError error = new TrackingError("GS401", "An external accessory is connected. Please disconnect the accessory to start tracking.");
                        reportError(error);
                        return;
                    }
                }

                // Reached only when every enabled check has passed.
                checkAccuracyEngine(location, accuracyScore);
                return;
            }
        } catch (Exception e) {
            // Any exception in the checks drops the fix silently.
            return;
        }

        // Runs only when a check flag is set and motion_tracking is on, which startLocationUpdates
        // turns on in verify_motion mode.
        try {
            // On the fix after five have been stored, those five are compared, and the current fix
            // itself is not among them.
            if (recentLocations.size() == 5) {
                boolean allSame = true;
                if (!recentLocations.isEmpty()) {
                    double firstLatitude = recentLocations.get(0).getLatitude();
                    double firstLongitude = recentLocations.get(0).getLongitude();

                    for (int i = 1; i < recentLocations.size(); i++) {
                        Location currentLocation = recentLocations.get(i);
                        if (currentLocation.getLatitude() != firstLatitude || currentLocation.getLongitude() != firstLongitude) {
                            allSame = false;
                            break;
                        }
                    }
                }

                // Five identical coordinate pairs fail motion verification: an error is reported,
                // both verification requests are removed and motion_tracking is cleared, all
                // without passing this fix on.
                if (allSame) {
                    final TrackingError error = new TrackingError("GS401", "GNSS Location not verified with motion sensors.");
                    reportError(error);

                    r1 locationManager = locationProviders;

                    // d holds the LocationManager stored by startLocationUpdates in its non-fused
                    // branch, and g is the listener that was registered with it.
                    if (locationManager.d != null)
                        ((LocationManager)locationManager.d).removeUpdates((com.obrazo.sdk.utils.location.c)locationManager.g);

                    // Disconnect from the Google Play Services API
                    if (locationManager.e != null) {
                        // e holds the fused client stored by startLocationUpdates, and f is the
                        // callback registered with it.
                        FusedLocationProviderClient client = (FusedLocationProviderClient)locationManager.e;
                        b callback = (b)locationManager.f;
                        client.removeLocationUpdates(callback);
                    }

                    ((PreferenceStore) preferences.store).putBoolean("motion_tracking", false);
                    return;
                }

                // Varied coordinates pass verification: the fix goes down the accuracy path, the
                // requests are removed and normal tracking restarts.
                checkAccuracyEngine(location, accuracyScore);

                r1 locationManager = locationProviders;

                if (locationManager.d != null)
                    ((LocationManager)locationManager.d).removeUpdates((com.obrazo.sdk.utils.location.c)locationManager.g);

                // Disconnect from the Google Play Services API
                if (locationManager.e != null) {
                    FusedLocationProviderClient client = (FusedLocationProviderClient)locationManager.e;
                    b callback = (b)locationManager.f;
                    client.removeLocationUpdates(callback);
                }

                ((PreferenceStore) preferences.store).putBoolean("motion_tracking", false);
                updateDistanceFilter();
                return;
            }
            // Fewer than five are stored, so the fix is only kept and nothing is dispatched.
            recentLocations.add(location);
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes the distance filter first; a new value restarts motionFilter with it and drops
     * this fix. Otherwise it checks for an implausible jump and runs the noise filter. An accepted
     * moving fix goes to locationProcessor.d with 2; a slow fix either updates the current stop,
     * is recorded as a new stop with 1, or is skipped as a duplicate.
     */
    public final void processLocation(Location location, int isValidGps, float bearing) {

        boolean discardLocation;
        FilterResult filterResult;
        try {
            int newDistanceFilter = DistanceFilterUtil.calculate(preferences, location, isValidGps);

            if (distanceFilterValue != newDistanceFilter) {
                if (motionFilter != null) {
                    motionFilter.stop();
                }
                distanceFilterValue = newDistanceFilter;
                logDatabase.log("Distance filter updated:  " + distanceFilterValue);
                // The fix that triggered the change is not processed.
                motionFilter.start(0, distanceFilterValue);
                return;
            }

            discardLocation = shouldDiscardLocation(location);
            // An exception from the discard check or the noise filter drops the fix.
            filterResult = noiseFilter.c(location);
        } catch (Exception e) {
            return;
        }
        String reason = filterResult.reason;
        try {
            if (filterResult.accepted) {
                // filterAndDispatch has already replaced the speed with whole km/h, so this holds
                // from 1 km/h upward; for example, 0.9 m/s is stored as 3.
                if (location.getSpeed() > 0.3f) {
                    locationProcessor.d(location, 2, bearing, discardLocation, null);
                } else if (GeofenceHelper.shouldUpdateStop(location)) {
                    GeofenceHelper batchHelper = GeofenceHelper.getInstance(this);
                    batchHelper.updateStop(location, bearing);
                } else if (!GeofenceHelper.isDuplicateStop(location)) {
                    locationProcessor.d(location, 1, bearing, discardLocation, null);
                    GeofenceHelper.recordStop(location);
                } else {
                    Logger.log(6, "RoamLocationService", "Skipping duplicate stop location based on global coordination");
                }
            } else {
                Logger.log(6, "RoamLocationService", "Location rejected by noise filter: " + reason);
                logDatabase.log("Location rejected by noise filter: " + reason);
                // After a rejection, motionFilter is refreshed.
                motionFilter.refresh();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks a fix as a jump when it lies under 1.5 s after the last stored location and implies
     * more than 350 km/h. Wider gaps are never discarded. For example, 200 m in 1000 ms gives 200
     * / 1 * 3.6 = 720, so it is discarded. When the fix's own speed rounds to 0, motionFilter is
     * also refreshed. Any exception counts as keep.
     */
    public final boolean shouldDiscardLocation(Location location) {
        try {
            float currentSpeed;
            int movementType;
            float timeDiff;
            currentSpeed = location.getSpeed();
            movementType = Math.round((int) (currentSpeed * 3.6)) == 0 ? 1 : 2;
            timeDiff = location.getTime() - preferences.getLastLocation().getTime();
            float distance = location.distanceTo(preferences.getLastLocation());
            // Truncated to whole km/h. With a gap of 0 ms, 0 m gives NaN and casts to 0 (keep),
            // while any distance gives infinity, which casts to Integer.MAX_VALUE and is
            // discarded.
            float speed = (int) (distance / (timeDiff / 1000.0F) * 3.6);

            if (timeDiff < 1500) {
                if (speed > 350) {
                    if (movementType == 1)
                        motionFilter.refresh();
                    logDatabase.log("Discard location: true" + "--" + timeDiff+ "--" + speed);
                    return true;
                } else {
                    logDatabase.log("Discard location: false" + "--" + timeDiff+ "--" + speed);
                    return false;
                }
            } else {
                logDatabase.log("Discard location: false" + "--" + timeDiff+ "--" + speed);
                return false;
            }
        } catch (Exception e) {
            logDatabase.log("Discard location: false");
            return false;
        }
    }

    public final void filterAndDispatch(Location location, float bearing) {
        // Clearing the flag lets checkAccuracyEngine skip one later poor fix again.
        warmupPending = false;

        // Calculate speed in km per hour
        int roundedSpeed = (int) (location.getSpeed() * 3.6);
        // Every later step, including processLocation's speed threshold and the geofence speed
        // checks, reads this km/h value through getSpeed.
        location.setSpeed(roundedSpeed);

        // Tracking mode 3 with an interval only runs the noise filter; mode 3 without one uses the
        // geofence_exit branch; other modes use accuracy caching.
        if (preferences.getTrackingMode() == 3) {
            if (preferences.getUpdateInterval() != 0) {
                FilterResult filterResult = noiseFilter.c(location);
                if (filterResult.accepted) {
                    locationProcessor.d(location, 2, bearing, false, null);
                } else {
                    String reason = filterResult.reason;
                    Logger.log(6, "RoamLocationService", "CUSTOM time-based: Location rejected by noise filter: " + reason);
                    logDatabase.log("CUSTOM time-based: Location rejected by noise filter: " + reason);
                }
                return;
            } else {
                // Determine whether we should discard the location.
                boolean discard;
                discard = shouldDiscardLocation(location);

                // Needs geofence_exit together with either a moving fix within 50 m or a still-set
                // geofenceBypass; && binds tighter than ||, so the bypass alone is enough.
                if (((PreferenceStore) preferences.store).getBoolean("geofence_exit") && (Math.round(location.getSpeed()) != 0
                        && location.getAccuracy() <= 50 || geofenceBypass)) {

                    FilterResult filterResult;
                    try {
                        filterResult = noiseFilter.c(location);
                    } catch (Exception e) {
                        return;
                    }
                    String reason = filterResult.reason;

                    try {
                        if (filterResult.accepted || (geofenceBypass && location.getAccuracy() <= 100)) {
                            if (_COROUTINE.a.C(this)) {
                                // A stored value of 0, which is also the unset case, falls back to
                                // 30.
                                int stopDuration = ((PreferenceStore) preferences.store).getInt("stopDuration");
                                if (stopDuration == 0) {
                                    stopDuration = 30;
                                }

                                int distanceFilter = ((PreferenceStore) preferences.store).getInt("distanceFilter");
                                GeofenceHelper geofencingHelper = GeofenceHelper.getInstance(this);
                                geofencingHelper.addGeofence(location, distanceFilter, stopDuration);
                                // Clearing the static flag ends the bypass for all later fixes;
                                // when the PlayServices check fails, it stays set.
                                geofenceBypass = false;
                            } else {
                                Logger.log(3, "GS408", "PlayServices error");
                            }

                            // Process location.
                            locationProcessor.d(location, 2, bearing, discard, null);
                        } else {
                            Logger.log(6, "RoamLocationService", "CUSTOM mode: Location rejected by noise filter: " + reason);
                            logDatabase.log("CUSTOM mode: Location rejected by noise filter: " + reason);
                            motionFilter.refresh();
                            // A rejected fix also ends the bypass.
                            geofenceBypass = false;
                        }
                    } catch (Exception e) {
                    }
                } else if (((PreferenceStore) preferences.store).getBoolean("geofence_exit") && (Math.round(location.getSpeed()) != 0
                        && location.getAccuracy() > 50 || geofenceBypass)) {
                    motionFilter.refresh();
                }
            }
        } else {
            // Fixes without a positive accuracy are dropped before any caching.
            if (location.getAccuracy() <= 0f) {
                return;
            }

            int accuracyLimit;

            // Mode 1 allows 75 m, mode 0 allows 100 m, and the remaining modes reaching here allow
            // 50 m.
            if (preferences.getTrackingMode() == 1) {
                accuracyLimit = 75;
            } else if (preferences.getTrackingMode() == 0) {
                accuracyLimit = 100;
            } else {
                accuracyLimit = 50;
            }

            // A poor fix is cached with its bearing while the cache holds at most five entries, so
            // it can grow to six. Once six are held, the next fix of any accuracy triggers the
            // selection below.
            if (location.getAccuracy() > accuracyLimit && pendingLocations.size() <= 5) {
                motionFilter.refresh();
                // Collect location for later in cache
                pendingLocations.put(location, bearing);
                return;
            } else if (pendingLocations.size() > 5) {

                // Queue the cached locations and take the head of the queue
                PriorityQueue<LocationEntry> tempQueue = accuracyQueue;
                tempQueue.clear();
                Iterator it = pendingLocations.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    tempQueue.offer(new LocationEntry((Location) pair.getKey(), (Float) pair.getValue()));
                }

                HashMap<Location, Float> tempQueueHashMap = new HashMap<>();

                // Only the head of the queue survives; the other cached fixes are thrown away.
                LocationEntry accurateData = tempQueue.peek();
                if (accurateData != null) {
                    Float tempQueueHead = accurateData.value;
                    tempQueueHashMap.put(accurateData.location, tempQueueHead);
                }

                tempQueue.clear();
                pendingLocations.clear();
                pendingLocations.clear();

                // Register a geofence for the selected entry and process it
                for (Map.Entry<Location, Float> entry : tempQueueHashMap.entrySet()) {
                    Location key = entry.getKey();
                    Float value = entry.getValue();
                    if (_COROUTINE.a.C(this)) {
                        if (!_COROUTINE.a.d(context)) {
                            GeofenceHelper geofencingHelper = GeofenceHelper.getInstance(this);
                            long distanceFilter = distanceFilterValue;
                            // Example with a distance filter of 50 and a speed of 10 km/h: 50 * 60
                            // / 10 = 300, then 300 / 1000 * 60 = 18, so 18 is passed. A speed of 0
                            // gives infinity, or NaN when the filter is also 0, and falls back to
                            // 20 below.
                            double speedInMetersPerMinute = (distanceFilter * 60L) / (double) ((int) key.getSpeed());
                            double speedInKmPerHour = speedInMetersPerMinute / 1000 * 60;
                            int stayTimeInSeconds;

                            try {
                                if (Double.isNaN(speedInKmPerHour) || Double.isInfinite(speedInKmPerHour) || speedInKmPerHour <= 0) {
                                    stayTimeInSeconds = 20;
                                } else {
                                    stayTimeInSeconds = (int) Math.round(speedInKmPerHour);
                                }
                            } catch (Exception e) {
                                stayTimeInSeconds = 20;
                            }

                            geofencingHelper.addGeofence(key, 500, stayTimeInSeconds);
                        }
                    } else {
                        Logger.log(3, "GS408", "PlayServices error");
                    }
                    // The chosen cached fix goes through processLocation before the current one,
                    // with its truncated speed as the second argument.
                    processLocation(key, (int) key.getSpeed(), value);
                }
            }

            // Every fix that reaches this point empties the cache, so a good fix arriving while
            // fewer than six are cached discards them unprocessed.
            pendingLocations.clear();

            if (_COROUTINE.a.C(this)) {
                if (!_COROUTINE.a.d(context)) {
                    GeofenceHelper geofencingHelper = GeofenceHelper.getInstance(this);
                    geofencingHelper.addGeofence(location, 500, 270);
                }
            } else {
                Logger.log(3, "GS408", "PlayServices error");
            }
            // The current fix follows, with the speed from the top of the method.
            processLocation(location, roundedSpeed, bearing);
        }
    }
    /**
     * Re-registers the provider-change receiver on every call, but registers the activity receiver
     * only while the field is null; onDestroy unregisters both. On Android O and later,
     * registration goes through com.google.android.gms.common.wrappers.b.p.
     */
    public final void registerReceivers() {
        providerReceiver = new EventReceiver(1);
        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.google.android.gms.common.wrappers.b.p(context, providerReceiver, locationFilter);
        } else {
            context.registerReceiver(providerReceiver, locationFilter);
        }

        if (activityReceiver == null) {
            activityReceiver = new I(2, this);

            // Register for the activity broadcasts using an IntentFilter
            IntentFilter activityFilter = new IntentFilter();
            activityFilter.addAction("com.valnetia.android.ACTIVITY");
            activityFilter.addAction("com.valnetia.android.VERIFY_MOVING");
            activityFilter.addAction("com.valnetia.android.UPDATE_STATIONARY");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                com.google.android.gms.common.wrappers.b.p(context, activityReceiver, activityFilter);
            } else {
                context.registerReceiver(activityReceiver, activityFilter);
            }
        }
    }
    /**
     * Drops a fix at exactly 0,0. With accuracyEngine off, every fix goes on. With it on, a fix at
     * most 10 s old with non-negative accuracy within the mode's limit goes on. Any other fix is
     * skipped once while motionFilter is refreshed, and the next such fix is passed on whatever
     * its quality.
     */
    public final void checkAccuracyEngine(Location location, float bearing) {

        if (location.getLatitude() == 0 && location.getLongitude() == 0)
            return;

        if (((PreferenceStore) preferences.store).getBoolean("accuracyEngine")) {

            // Compares wall-clock time with the fix time; a fix that is 12 s old fails however
            // accurate it is.
            if (new Date().getTime() - location.getTime() <= 10000L
                    && !(location.getAccuracy() < 0)) {
                float accuracyThreshold = location.getAccuracy();
                int accuracyLimit = 50;
                // Mode 2 and unknown modes keep 50 m, mode 1 allows 75, mode 0 allows 100, and
                // mode 3 uses the stored accuracyFilter.
                if (preferences.getTrackingMode() != 2) {
                    if (preferences.getTrackingMode() == 1) {
                        accuracyLimit = 75;
                    } else if (preferences.getTrackingMode() == 0) {
                        accuracyLimit = 100;
                    } else if (preferences.getTrackingMode() == 3) {
                        accuracyLimit = ((PreferenceStore) preferences.store).getInt("accuracyFilter");
                    }
                }
                if (!(accuracyThreshold > accuracyLimit)) {
                    filterAndDispatch(location, bearing);
                    return;
                }
            }

            // A stale or inaccurate fix is skipped once while a new one is requested
            if (!warmupPending) {
                warmupPending = true;
                motionFilter.refresh();
                return;
            }
            filterAndDispatch(location, bearing);
            return;
        }

        filterAndDispatch(location, bearing);
    }
    /**
     * In verify_motion mode it sets motion_tracking, clears recentLocations and requests a fix
     * every 5 s, either from the fused client at priority 100 (high accuracy) or from the GPS
     * provider of LocationManager, with both delivering on the main looper to the callbacks built
     * in onCreate. Otherwise it starts the compass when enabled and starts motionFilter.
     */
    public final void startLocationUpdates(){
        if (((PreferenceStore) preferences.store).getBoolean("verify_motion")) {
            ((PreferenceStore) preferences.store).putBoolean("motion_tracking", true);
            recentLocations.clear();
            r1 locationManager = locationProviders;

            // Field a was set to this service in onCreate.
            Context context = (RoamLocationService)locationManager.a;
            if (_COROUTINE.a.C(context)) {
                if (_COROUTINE.a.t(context)) {
                    LocationRequest locationRequest = new LocationRequest.Builder(100, 5 * 1000L).build();
                    // Connect to the Google Play Services API
                    locationManager.e = LocationServices.getFusedLocationProviderClient(context);
                    FusedLocationProviderClient fusedLocationProviderClient = (FusedLocationProviderClient) locationManager.e;
                    b locationCallback = (b) locationManager.f;
                    fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
                }
            } else {
                if (_COROUTINE.a.t(context)) {
                    LocationManager systemService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    locationManager.d = systemService;

                    // Connect to native location listener
                    systemService.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 5 * 1000L, 0.0F, (com.obrazo.sdk.utils.location.c) locationManager.g,
                            Looper.getMainLooper());
                }
            }
        } else {
            if (((PreferenceStore) preferences.store).getBoolean("enable_compass")) {
                CompassManager.getInstance(context).start();
            }

            if (preferences.getUpdateInterval() > 0) {
                // A positive interval keeps the current distanceFilterValue; without one, an
                // initial value is computed first.
                motionFilter.start(preferences.getUpdateInterval(), distanceFilterValue);
            } else {
                distanceFilterValue = DistanceFilterUtil.calculateInitial(preferences, 0L);
                motionFilter.start(0, distanceFilterValue);
            }
        }
    }
    /**
     * Repeats the non-verify_motion branch of startLocationUpdates without touching
     * motion_tracking; handleLocationUpdate calls it once motion verification succeeds.
     */
    public final void updateDistanceFilter() {
        if (((PreferenceStore) preferences.store).getBoolean("enable_compass")) {
            CompassManager.getInstance(context).start();
        }

        if (preferences.getUpdateInterval() > 0) {
            motionFilter.start(preferences.getUpdateInterval(), distanceFilterValue);
        } else {
            distanceFilterValue = DistanceFilterUtil.calculateInitial(preferences, 0L);
            motionFilter.start(0, distanceFilterValue);
        }
    }
    /**
     * Passes the error as the fourth argument of locationProcessor.c, with every other argument
     * null or zero; an SdkException from that call is ignored.
     */
    public final void reportError(TrackingError error) {
        try {
            locationProcessor.c(null, 0.0F, null, error, null, null, null);
        } catch (SdkException e) {

        }
    }
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not offered; the service only runs when started.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    /**
     * The order matters: preferences, locationProcessor, motionFilter, the provider holder,
     * context and noiseFilter must exist before startLocationUpdates reads them. An exception is
     * only logged and leaves the later fields unset.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            logDatabase = LogDatabase.getInstance(this);
            logDatabase.log("RoamLocationService:  onCreate");
            preferences = PreferenceStore.getInstance(this);
            locationProcessor = new x(4, this);
            motionFilter = new LocationTracker(this, this);
            gpsManager = new GpsManager(this);
            r1 locationManager = new r1();
            // f and g are the callbacks that startLocationUpdates later registers with the fused
            // client and with LocationManager; both hold a reference back to the holder.
            locationManager.f = new b(4, locationManager);
            locationManager.g = new com.obrazo.sdk.utils.location.c(3, locationManager);
            locationManager.a = this;
            locationManager.b = this;
            locationManager.c_2 = PreferenceStore.getInstance(this);
            locationProviders = locationManager;
            context = getBaseContext();
            noiseFilter = new F(context);
            startLocationUpdates();

            // Geofence exit mode initialization
            ((PreferenceStore) preferences.store).putBoolean("geofence_exit", true);
            // Each new service start lets the first mode-3 fix use the geofence bypass again.
            geofenceBypass = true;
            movementState = "stop";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ((PreferenceStore) preferences.store).getBoolean("notification_enable")) {
                // Notification id 103 is the same one that onDestroy cancels.
                startForeground(103, com.google.android.gms.dynamite.h.c(this));
                Logger.log(5, "Tracker","Info: Foreground service started");
                logDatabase.log("TrackerSdk foreground service: enabled");
            }

            if (((PreferenceStore) preferences.store).getBoolean("verify_motion")) {
                com.google.android.gms.internal.instantapps.d.a(context).c();
            } else if (_COROUTINE.a.d(context) && preferences.getUpdateInterval() <= 0) {
                com.google.android.gms.internal.instantapps.d.a(context).c();
                ((PreferenceStore) preferences.store).putBoolean("activity_status", false);
            }
            registerReceivers();
        } catch (Exception e) {
            Logger.log(3, "RoamLocationService", "locationService: " + e.getMessage());
        }
    }

    /**
     * Stops the compass and unregisters the receivers first. Stopping tracking, removing location
     * requests, stopping motionFilter and the notification, and stopping the GPS managers all
     * share one try block, so a failure skips the remaining steps and is only logged.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stop compass updates
        CompassManager.getInstance(context).stop();

        // Unregister for broadcast receivers
        if (providerReceiver != null) {
            unregisterReceiver(providerReceiver);
        }

        if (activityReceiver != null) {
            context.unregisterReceiver(activityReceiver);
            // Nulling the field allows registerReceivers to register a fresh receiver if it is
            // called again.
            activityReceiver = null;
        }
        try{
            BatchManager trackMonitor = BatchManager.getInstance(context);
            LogDatabase.getInstance((Context) trackMonitor.context).log("callOnStopTracking: ");
            trackMonitor.stopTracking(LogDatabase.getDatabase((Context) BatchManager.instance.context).getDao());

            logDatabase.log("RoamLocationService:  onDestroy");

            if (locationProviders != null) {
                if (locationProviders.d != null)
                    ((LocationManager) locationProviders.d).removeUpdates((com.obrazo.sdk.utils.location.c) locationProviders.g);
                if (locationProviders.e != null)
                    ((FusedLocationProviderClient) locationProviders.e).removeLocationUpdates((b) locationProviders.f);
            }

            if (motionFilter != null) {
                motionFilter.stop();
                motionFilter = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels the notification shown by startForeground in onCreate.
                    notificationManager.cancel(103); // Cancel the notification
                }
            }

            GpsManager.getInstance(context).stop();
            if(com.google.android.gms.internal.instantapps.d.a(context) != null)
                com.google.android.gms.internal.instantapps.d.a(context).b();
            gpsManager.stop();
        } catch (Exception e) {
            Logger.log(3, "RoamLocationService", "locationService: " + e.getMessage());
        }
    }
}
