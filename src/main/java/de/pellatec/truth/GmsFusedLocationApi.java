package de.pellatec.truth;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The fused provider of Play services, where they are present (LazyProvider kind 0). Its client
 * (play-services-location 17) has no one-shot request, so getCurrentLocation takes the first
 * update of a single-update request.
 */
public final class GmsFusedLocationApi implements FusedLocationApi {
    private final FusedLocationProviderClient client;

    public GmsFusedLocationApi(Context context) {
        this.client = LocationServices.getFusedLocationProviderClient(context);
    }

    private static LocationRequest toRequest(LocationRequest2 request) {
        LocationRequest result = LocationRequest.create()
                .setPriority(request.getPriority())
                .setInterval(request.getIntervalMillis())
                .setFastestInterval(request.getFastestIntervalMillis())
                .setSmallestDisplacement(request.getMinDistance());
        if (request.getMaxUpdates() > 0) {
            result.setNumUpdates(request.getMaxUpdates());
        }
        if (request.getDurationMillis() != null) {
            result.setExpirationDuration(request.getDurationMillis());
        }
        return result;
    }

    @Override
    public Task getLastLocation() {
        return client.getLastLocation();
    }

    @Override
    public Task requestLocationUpdates(LocationRequest2 request, LocationCallback callback, Looper looper) {
        return client.requestLocationUpdates(toRequest(request), callback, looper);
    }

    @Override
    public Task getCurrentLocation(int priority, CancellationToken cancellationToken) {
        TaskCompletionSource<Location> result = new TaskCompletionSource<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                client.removeLocationUpdates(this);
                result.trySetResult(locationResult.getLastLocation());
            }
        };
        cancellationToken.onCanceledRequested(() -> {
            client.removeLocationUpdates(callback);
            result.trySetResult(null);
        });
        client.requestLocationUpdates(LocationRequest.create().setPriority(priority).setNumUpdates(1), callback, Looper.getMainLooper())
                .addOnFailureListener(result::trySetException);
        return result.getTask();
    }

    @Override
    public Task removeLocationUpdates(PendingIntent callbackIntent) {
        return client.removeLocationUpdates(callbackIntent);
    }

    @Override
    public Task requestLocationUpdatesWithIntent(LocationRequest2 request, PendingIntent callbackIntent) {
        return client.requestLocationUpdates(toRequest(request), callbackIntent);
    }

    @Override
    public Task removeLocationUpdates(LocationCallback callback) {
        return client.removeLocationUpdates(callback);
    }
}
