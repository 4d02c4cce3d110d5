/*
 * FusedLocationApi that does nothing. Each method ignores its arguments and returns a task that
 * has already completed successfully with a null result, so callers waiting on it continue at
 * once.
 */
package de.pellatec.truth;

import android.app.PendingIntent;
import android.os.Looper;


public final class NullFusedLocationApi implements FusedLocationApi {
    @Override
    public final com.google.android.gms.tasks.Task getLastLocation() {
        // Callers receive null here and must handle a missing location.
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    @Override
    public final com.google.android.gms.tasks.Task requestLocationUpdates(LocationRequest2 request, com.google.android.gms.location.LocationCallback callback, Looper looper) {
        // No callback is registered, so the LocationCallback passed in is never invoked.
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    @Override
    public final com.google.android.gms.tasks.Task getCurrentLocation(int priority, com.google.android.gms.tasks.CancellationToken cancellationToken) {
        // The cancellation token is never consulted; the task is already complete.
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    @Override
    public final com.google.android.gms.tasks.Task removeLocationUpdates(PendingIntent callbackIntent) {
        // Nothing is unregistered, because nothing was registered.
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    @Override
    public final com.google.android.gms.tasks.Task requestLocationUpdatesWithIntent(LocationRequest2 request, PendingIntent callbackIntent) {
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }

    @Override
    public final com.google.android.gms.tasks.Task removeLocationUpdates(com.google.android.gms.location.LocationCallback callback) {
        return com.google.android.gms.tasks.Tasks.forResult(null);
    }
}
