/*
 * Adapts a platform LocationListener onto several receivers, chosen by the type code given at
 * construction. Each location update is either stored on a LocationProvider, forwarded to a
 * ChannelForwarder, recorded with a timestamp on an n, emitted to an Rx emitter, or handed to a
 * LocationCollector2. Provider and status callbacks do nothing.
 */
package com.obrazo.sdk.utils.location

import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import androidx.appcompat.app.A
import com.google.android.gms.measurement.internal.n
import de.pellatec.truth.ChannelForwarder
import de.lanremex.Log2
import sdk.network.LocationCollector2

/**
 * target must match the type code, or onLocationChanged throws ClassCastException: A for 0 and 1,
 * ChannelForwarder for 2, n for 3, ObservableEmitter for 4, and LocationCollector2 for any other
 * value.
 */
class LocationListenerAdapter(val type: Int, val target: Any): LocationListener {
    override fun onLocationChanged(loc: Location) {
        when (type) {
            0 -> {
                val owner = target as A
                val provider = (owner.b) as LocationProvider
                // Types 0 and 1 write separate fields, so two listeners on the same provider do
                // not overwrite each other's latest fix.
                provider.firstListenerLocation = loc
            }
            1 -> {
                // Its owner (com.google.firebase.platforminfo.c in the minified build) is a
                // holder of the same shape as type 0's.
                val owner = target as A
                val provider = (owner.b) as LocationProvider
                provider.secondListenerLocation = loc
            }
            2 -> {
                val listener = target as ChannelForwarder
                listener.invoke(loc)
            }
            3 -> {
                Log2.debugFormat("NCsysHlpLoc", "Last Loc: %s", loc)
                val parent = target as n
                parent.g_2 = loc
                // The time of receipt, not the fix's own time, is stored and then passed on to
                // parent.c.
                parent.c = System.currentTimeMillis()
                Log2.debugFormat("NCsysHlpLoc", "update %s", parent.d)
                parent.c(parent.c)
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val emitter = target as io.reactivex.ObservableEmitter<Location>
                // Null values become an error; a disposed emitter drops the location
                if (loc == null) {
                    emitter.onError(NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."))
                } else if (!emitter.isDisposed) {
                    emitter.onNext(loc)
                }
            }
            else -> {
                val collector = target as LocationCollector2
                collector.handleLocation(loc)
            }
        }
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
    }

    private fun logStart(text: String) = Unit
    private fun logStop(text: String) = Unit
    private fun logError(text: String) = Unit
    private fun logWarning(text: String) = Unit
    private fun onAvailabilityChanged(text: String, status: Int, extra: Bundle?) = Unit
    private fun onStatusUpdate(text: String, status: Int, extra: Bundle?) = Unit
}
