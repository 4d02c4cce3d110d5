package sdk.network.data.manager

import android.content.Context
import sdk.data.model.ConnectivityInfo
import sdk.network.CollectResult
import sdk.network.LocationCollectContinuation
import sdk.network.repository.collectors.connectivity.ConnectivityCollector
import sdk.network.repository.collectors.location.LocationCollector
import sdk.network.repository.collectors.mobile.MobileCollector
import sdk.network.repository.collectors.wifi.WiFiCollector

/**
 * The SDK's collectors, started and stopped together. Each collector keeps the context it was
 * first given; appContext is that context.
 */
class CollectionManager(context: Context) {
    val appContext: Context = context.applicationContext
    internal val mobileCollector: MobileCollector = MobileCollector.getInstance(appContext)
    val wiFiCollector: WiFiCollector = WiFiCollector.getInstance(appContext)
    val connectivityCollector: ConnectivityCollector = ConnectivityCollector.getInstance(appContext)
    val locationCollector: LocationCollector = LocationCollector.getInstance(appContext)

    /** Starts every collector; a collector's failure is its own and the others still start. */
    suspend fun startAll(): Map<String, CollectResult> = linkedMapOf(
        "connectivity" to connectivityCollector.collect(),
        "mobile" to mobileCollector.collect(),
        "wifi" to wiFiCollector.collect(),
        "location" to LocationCollectContinuation(locationCollector).invoke(),
    )

    suspend fun stopAll() {
        connectivityCollector.onStop()
        mobileCollector.onStop()
        wiFiCollector.onStop()
        locationCollector.onStop()
    }

    fun getConnectivityInfo(): ConnectivityInfo {
        connectivityCollector.notifyConnectivityChanged()
        return connectivityCollector.currentConnectivityInfo
    }
}
