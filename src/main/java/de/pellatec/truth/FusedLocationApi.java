package de.pellatec.truth;

import android.app.PendingIntent;
import android.os.Looper;

import com.obrazo.sdk.utils.location.LocationResultHandler;

/**
 * Location provider operations, each returning a task.
 */
public interface FusedLocationApi {

    com.google.android.gms.tasks.l getLastLocation();

    com.google.android.gms.tasks.l requestLocationUpdates(LocationRequest2 request, LocationResultHandler callback, Looper looper);

    com.google.android.gms.tasks.l getCurrentLocation(int priority, com.google.android.gms.tasks.p cancellationToken);

    /**
     * This overload removes by PendingIntent. The overload at the end removes by callback.
     */
    com.google.android.gms.tasks.l removeLocationUpdates(PendingIntent callbackIntent);

    com.google.android.gms.tasks.l requestLocationUpdatesWithIntent(LocationRequest2 request, PendingIntent callbackIntent);

    com.google.android.gms.tasks.l removeLocationUpdates(com.google.android.gms.location.c callback);
}
