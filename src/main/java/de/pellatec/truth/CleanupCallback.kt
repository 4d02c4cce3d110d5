/*
 * Undoes one registration or runs one regex search, chosen by message, casting manager and
 * listener to whatever that branch needs.
 */
package de.pellatec.truth

import android.location.LocationManager
import android.net.ConnectivityManager

internal class CleanupCallback(
    val manager: Any,
    val message: Int,
    val listener: Any
) : () -> Any? {
    override fun invoke(): Any? {
        // Kinds 0 to 2 return Unit after unregistering; any other message runs manager's Regex
        // over listener from index 0 and returns a MatchResult or null.
        when (message) {
            0 -> {
                // If the ConnectivityManager here, or the LocationManager in kind 1, is null, the
                // safe call skips removal and raises no error.
                val connectivityManager = (manager as androidx.appcompat.app.A).b as ConnectivityManager?
                connectivityManager?.unregisterNetworkCallback(
                    (listener as NetworkMonitor).networkCallback as NetworkStateCallback
                )
                return Unit
            }
            1 -> {
                val locationManager = (manager as LocationFinder).locationService.b as LocationManager?
                locationManager?.removeUpdates(listener as android.location.LocationListener)
                return Unit
            }
            2 -> {
                (manager as LocationFinder).fusedClient.removeLocationUpdates(
                    listener as com.google.android.gms.location.LocationCallback
                )
                return Unit
            }
            else -> return (manager as Regex).find(listener as String, 0)
        }
    }
}
