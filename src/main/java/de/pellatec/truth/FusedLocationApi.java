/*
 * Location operations that each return a Play services Task: a one-shot last or current location,
 * and starting or stopping updates delivered either to a LocationCallback or to a PendingIntent.
 * The two removeLocationUpdates overloads match the two ways of requesting updates.
 */
package de.pellatec.truth;

import android.app.PendingIntent;
import android.os.Looper;


/**
 * Location provider operations, each returning a task.
 */
public interface FusedLocationApi {

    com.google.android.gms.tasks.Task getLastLocation();

    com.google.android.gms.tasks.Task requestLocationUpdates(LocationRequest2 request, com.google.android.gms.location.LocationCallback callback, Looper looper);

    com.google.android.gms.tasks.Task getCurrentLocation(int priority, com.google.android.gms.tasks.CancellationToken cancellationToken);

    com.google.android.gms.tasks.Task removeLocationUpdates(PendingIntent callbackIntent);

    com.google.android.gms.tasks.Task requestLocationUpdatesWithIntent(LocationRequest2 request, PendingIntent callbackIntent);

    com.google.android.gms.tasks.Task removeLocationUpdates(com.google.android.gms.location.LocationCallback callback);
}
