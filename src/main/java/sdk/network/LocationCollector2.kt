package sdk.network

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import sdk.data.model.location.LocationSnapshot

/**
 * Listens to the enabled location providers and turns each fix into a LocationSnapshot for
 * listener.
 */
class LocationCollector2(
    private val manager: LocationManager,
    private val listener: LocationListener2,
) {
    private val locationListener: LocationListener = com.obrazo.sdk.utils.location.LocationListenerAdapter(5, this)

    fun handleLocation(location: Location) {
        val ageMillis = (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000
        listener.onLocationSnapshot(
            LocationSnapshot(
                latitude = location.latitude,
                longitude = location.longitude,
                accuracy = if (location.hasAccuracy()) location.accuracy else null,
                altitude = if (location.hasAltitude()) location.altitude else null,
                speed = if (location.hasSpeed()) location.speed else null,
                bearing = if (location.hasBearing()) location.bearing else null,
                provider = location.provider,
                timestamp = System.currentTimeMillis() - ageMillis.coerceAtLeast(0),
                ageMillis = ageMillis.coerceAtLeast(0),
                isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) location.isMock
                    else @Suppress("DEPRECATION") location.isFromMockProvider,
            )
        )
    }

    /** Updates at most every 60 s or 50 m, delivered on the main looper. */
    @SuppressLint("MissingPermission")
    fun start() {
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 60_000L, 50f, locationListener, Looper.getMainLooper())
        }
    }

    fun stop() {
        manager.removeUpdates(locationListener)
    }
}
