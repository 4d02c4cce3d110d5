package org.velrolia.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.measurement.internal.X;
import com.google.android.gms.measurement.internal.e1;

import io.reactivex.internal.operators.observable.E;
import io.reactivex.internal.operators.observable.w;

import java.util.concurrent.TimeUnit;

public abstract class LocationStore {
    public static SharedPreferences preferences;
    /**
     * Attribute id lists whose positions give the index each attribute is read at; reordering
     * entries shifts those indices.
     */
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
    public static final com.google.android.material.shape.e shapeCache;

    static {
        shapeCache = new com.google.android.material.shape.e(24);
    }

    /**
     * Builds the location stream from nested chains. The outer chain starts from k(102, context)
     * and the one inside networkSwitch from a "network" source. The innermost comes from
     * fallbackSwitch, which wraps only a retry chain.
     */
    public static io.reactivex.internal.operators.observable.h createLocationObservable(Context context) {
        androidx.appcompat.app.k fusedSubscribe = new androidx.appcompat.app.k(102, context);
        io.reactivex.internal.operators.observable.c fusedUpdates = new io.reactivex.internal.operators.observable.c(0, fusedSubscribe);
        io.reactivex.internal.operators.observable.p idleSource = io.reactivex.internal.operators.observable.p.a;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        io.reactivex.k scheduler = io.reactivex.schedulers.f.b;
        io.reactivex.internal.functions.a.a(timeUnit, "unit is null");
        io.reactivex.internal.functions.a.a(scheduler, "scheduler is null");
        io.reactivex.internal.operators.observable.f fusedTimer = new io.reactivex.internal.operators.observable.f(idleSource, scheduler, 0);
        com.google.android.material.shape.e fusedMapper = new com.google.android.material.shape.e(23);
        io.reactivex.internal.functions.a.a(timeUnit, "unit is null");
        io.reactivex.internal.functions.a.a(scheduler, "scheduler is null");
        // Math.max keeps both values non-negative; here they pass through unchanged as 0 and 60.
        io.reactivex.d fusedInterval = new w(Math.max(0L, 0L), Math.max(0L, 60L), scheduler);
        io.reactivex.d fusedRetry = fusedInterval.b(new com.google.android.gms.internal.instantapps.d(2, context));
        E fusedTimeout = new E(fusedUpdates, fusedTimer, fusedMapper, fusedRetry);
        // One shapeCache instance serves as the filter for both location chains.
        com.google.android.material.shape.e filter = shapeCache;
        com.google.firebase.heartbeatinfo.e emptyAction = io.reactivex.internal.functions.a.b;
        io.reactivex.internal.operators.observable.j fusedLocations = new io.reactivex.internal.operators.observable.j(fusedTimeout, filter, emptyAction);
        io.reactivex.internal.operators.single.c networkSubscribe = new io.reactivex.internal.operators.single.c(context, 4,
                "network");
        io.reactivex.internal.operators.observable.c networkUpdates = new io.reactivex.internal.operators.observable.c(0, networkSubscribe);
        io.reactivex.internal.functions.a.a(timeUnit, "unit is null");
        io.reactivex.internal.functions.a.a(scheduler, "scheduler is null");
        io.reactivex.internal.operators.observable.f networkTimer = new io.reactivex.internal.operators.observable.f(idleSource, scheduler, 0);
        com.google.firebase.heartbeatinfo.e networkMapper = new com.google.firebase.heartbeatinfo.e(23);
        io.reactivex.internal.functions.a.a(timeUnit, "unit is null");
        io.reactivex.internal.functions.a.a(scheduler, "scheduler is null");
        // Each chain gets its own w and its own e1 callback rather than sharing them.
        io.reactivex.d networkRetry = new w(Math.max(0L, 0L), Math.max(0L, 60L), scheduler).b(new e1(context));
        E networkTimeout = new E(networkUpdates, networkTimer, networkMapper, networkRetry);
        io.reactivex.internal.operators.observable.j networkLocations = new io.reactivex.internal.operators.observable.j(networkTimeout, filter, emptyAction);
        io.reactivex.internal.functions.a.a(timeUnit, "unit is null");
        io.reactivex.internal.functions.a.a(scheduler, "scheduler is null");
        io.reactivex.d fallbackRetry = new w(Math.max(0L, 0L), Math.max(0L, 60L), scheduler).b(new e1(context));
        X fallbackSwitch = new X(2, fallbackRetry);
        io.reactivex.internal.operators.observable.h networkWithFallback = new io.reactivex.internal.operators.observable.h(networkLocations, fallbackSwitch, 2);
        X networkSwitch = new X(2, networkWithFallback);
        return new io.reactivex.internal.operators.observable.h(fusedLocations, networkSwitch, 2);
    }

    public static Location loadSavedLocation(Context context) {
        if (preferences == null) {
            // Mode 0 is MODE_PRIVATE; the instance is cached in a static field after the first
            // call.
            preferences = context.getSharedPreferences("location", 0);
        }
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            return null;
        }
        // Coordinates are stored as degrees times one million, so 50.087465 is kept as 50087465.
        // Missing keys read as 0 and give a 0,0 location rather than null. saveLocation skips
        // coordinates that are exactly zero, so 0,0 can be treated as nothing saved.
        long latE6 = sharedPreferences.getLong("lat", 0);
        long lonE6 = sharedPreferences.getLong("lon", 0);
        Location location = new Location("saved");
        location.setLatitude(((double)latE6 / 1000000.));
        location.setLongitude(((double)lonE6 / 1000000.));
        return location;
    }

    public static void saveLocation(Context context, Location location) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("location", 0);
        }
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            return;
        }
        if (location != null) {
            // A null location is ignored, and points exactly on the equator or the prime meridian
            // are never saved.
            if (location.getLatitude() == 0.) {
                return;
            }
            if (location.getLongitude() == 0.) {
                return;
            }
            // The cast truncates toward zero and drops anything below a millionth of a degree, so
            // 14.4213789 is stored as 14421378. apply updates the cached preferences at once, so a
            // load straight after sees the new values.
            sharedPreferences.edit()
                    .putLong("lat", (long)(location.getLatitude() * 1000000.))
                    .putLong("lon", (long)(location.getLongitude() * 1000000.))
                    .apply();
        }
    }
}
