package de.pellatec.truth;

import android.app.PendingIntent;
import android.os.Looper;

import com.obrazo.sdk.utils.location.LocationResultHandler;

public final class NullFusedLocationApi implements FusedLocationApi {
    @Override
    public final com.google.android.gms.tasks.l getLastLocation() {
        return org.osmdroid.config.a.d0(null);
    }

    @Override
    public final com.google.android.gms.tasks.l requestLocationUpdates(LocationRequest2 request, LocationResultHandler callback, Looper looper) {
        return org.osmdroid.config.a.d0(null);
    }

    @Override
    public final com.google.android.gms.tasks.l getCurrentLocation(int priority, com.google.android.gms.tasks.p cancellationToken) {
        return org.osmdroid.config.a.d0(null);
    }

    @Override
    public final com.google.android.gms.tasks.l removeLocationUpdates(PendingIntent callbackIntent) {
        return org.osmdroid.config.a.d0(null);
    }

    @Override
    public final com.google.android.gms.tasks.l requestLocationUpdatesWithIntent(LocationRequest2 request, PendingIntent callbackIntent) {
        return org.osmdroid.config.a.d0(null);
    }

    @Override
    public final com.google.android.gms.tasks.l removeLocationUpdates(com.google.android.gms.location.c callback) {
        return org.osmdroid.config.a.d0(null);
    }
}
