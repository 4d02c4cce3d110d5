/*
 * Static helpers around the device location: an Observable of network-provider fixes, and load and
 * save routines that keep one position in the "location" SharedPreferences as latitude and
 * longitude scaled to millionths of a degree. Both routines open the preferences lazily and cache
 * the handle in one shared static field. Four fixed arrays of framework attribute ids list the
 * attributes of a vector drawable, its groups, paths and clip paths.
 */
package org.velrolia.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public abstract class LocationStore {
    public static SharedPreferences preferences;
    public static final int[] VECTOR_DRAWABLE = {android.R.attr.name, android.R.attr.tint, android.R.attr.height,
            android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] VECTOR_DRAWABLE_GROUP = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX,
            android.R.attr.translateY};
    public static final int[] VECTOR_DRAWABLE_PATH = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
            android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] VECTOR_DRAWABLE_CLIP_PATH = {android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType};
    /**
     * Location updates from the network provider every 60 s, starting with the last known
     * location if there is one. Updates stop when the subscription is disposed.
     */
    public static Observable<Location> createLocationObservable(Context context) {
        return Observable.create(emitter -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Each fix goes straight to the subscriber; the same listener instance is needed later
            // so removeUpdates can find it.
            LocationListener listener = emitter::onNext;
            Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                emitter.onNext(last);
            }
            // Callbacks run on the main looper whatever thread subscribes, and a minimum distance
            // of 0 means updates are paced by time alone.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TimeUnit.SECONDS.toMillis(60), 0f, listener, Looper.getMainLooper());
            emitter.setCancellable(() -> manager.removeUpdates(listener));
        });
    }

    /**
     * With no saved entry both keys read 0, so the result is a Location at 0.0, 0.0 rather than
     * null.
     */
    public static Location loadSavedLocation(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("location", 0);
        }
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            return null;
        }
        long latE6 = sharedPreferences.getLong("lat", 0);
        long lonE6 = sharedPreferences.getLong("lon", 0);
        Location location = new Location("saved");
        // A stored 48123456 becomes 48.123456 degrees.
        location.setLatitude(((double)latE6 / 1000000.));
        location.setLongitude(((double)lonE6 / 1000000.));
        return location;
    }

    /**
     * A null location, or one whose latitude or longitude is exactly 0.0, leaves the store
     * unchanged.
     */
    public static void saveLocation(Context context, Location location) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("location", 0);
        }
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            return;
        }
        if (location != null) {
            if (location.getLatitude() == 0.) {
                return;
            }
            if (location.getLongitude() == 0.) {
                return;
            }
            // The cast truncates toward zero, so 48.1234567 is kept as 48123456 and -12.3456789 as
            // -12345678; apply writes in the background.
            sharedPreferences.edit()
                    .putLong("lat", (long)(location.getLatitude() * 1000000.))
                    .putLong("lon", (long)(location.getLongitude() * 1000000.))
                    .apply();
        }
    }
}
