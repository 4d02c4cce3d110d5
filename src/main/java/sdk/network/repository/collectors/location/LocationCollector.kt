package sdk.network.repository.collectors.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import de.lanremex.SystemServices
import sdk.data.model.location.LocationSnapshot
import sdk.network.CollectResult
import sdk.network.LocationCollector2
import sdk.network.LocationSnapshotListener

/**
 * Keeps the latest location fix: seeded from the providers' last known locations, then updated
 * by LocationCollector2's listener while started.
 */
object LocationCollector : sdk.network.NetworkCollector() {
    const val TAG = "LocationCollector"

    @Volatile
    var lastKnownLocationSnapshot: LocationSnapshot? = null

    private lateinit var appContext: Context
    private var updates: LocationCollector2? = null

    /** The latest fix with its age at the time of reading. */
    val locationSnapshot: LocationSnapshot?
        get() = lastKnownLocationSnapshot?.let {
            it.copy(ageMillis = (System.currentTimeMillis() - it.timestamp).coerceAtLeast(0))
        }

    fun getInstance(appContext: Context): LocationCollector {
        if (!::appContext.isInitialized) this.appContext = appContext
        return this
    }

    private fun hasPermissions(): Boolean =
        SystemServices.checkFineLocationPermission(appContext) == PackageManager.PERMISSION_GRANTED ||
            SystemServices.checkCoarseLocationPermission(appContext) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    override suspend fun collect(): CollectResult {
        if (updates != null) return CollectResult.ALREADY_STARTED
        if (!hasPermissions()) return CollectResult.MISSING_PERMISSIONS
        val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val collector2 = LocationCollector2(manager, LocationSnapshotListener())
        // The newest of the providers' last known fixes stands until the first update arrives.
        manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { collector2.handleLocation(it) }
        collector2.start()
        updates = collector2
        return CollectResult.STARTED
    }

    override suspend fun onStop() {
        updates?.stop()
        updates = null
    }
}
