/*
 * Adapts a fused-location LocationCallback onto one of three receivers, chosen by the type code.
 * Type 0 stores the latest fix on a LocationProvider reached through p.b, type 1 forwards the
 * non-null locations of each batch to a ChannelForwarder, and every other value emits the latest
 * fix to an Rx emitter. Results that carry no usable location are ignored.
 */
package com.obrazo.sdk.utils.location

import android.location.Location
import androidx.appcompat.view.menu.p
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import de.pellatec.truth.ChannelForwarder

/**
 * target must match the type code, or onLocationResult throws ClassCastException.
 */
class LocationResultHandler(val type: Int, val target: Any): LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        when (type) {
            0 -> {
                val loc = locationResult.lastLocation
                if (loc != null) {
                    val p = target as p
                    ((p.b) as LocationProvider).fusedLocation = loc
                }
            }
            1 -> {
                val locations: Collection<*> = if (locationResult == null) {
                    emptyList<Location>()
                } else {
                    // Null entries are filtered out, and a batch that ends up empty is not
                    // forwarded.
                    locationResult.locations.filterNotNull().toList()
                }
                if (locations.isNotEmpty()) {
                    val forwarder = target as ChannelForwarder
                    forwarder.invoke(locations)
                }
            }
            else -> {
                // A result with no last location emits nothing, so the stream neither gets a value
                // nor ends with an error.
                if (locationResult != null && locationResult.lastLocation != null) {
                    val loc = locationResult.lastLocation
                    @Suppress("UNCHECKED_CAST")
                    val emitter = target as io.reactivex.ObservableEmitter<Location>
                    // Null values become an error; a disposed emitter drops the location
                    if (loc == null) {
                        emitter.onError(NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."))
                    } else if (!emitter.isDisposed) {
                        emitter.onNext(loc)
                    }
                }
            }
        }
    }
}
