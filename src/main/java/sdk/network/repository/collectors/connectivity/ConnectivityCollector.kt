package sdk.network.repository.collectors.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.SubscriptionManager
import java.util.concurrent.atomic.AtomicBoolean
import sdk.data.model.ConnectivityInfo
import sdk.data.model.ConnectivityType
import sdk.network.CollectResult
import sdk.network.NetworkCollector
import sdk.network.SubscriptionsListener

/**
 * The type of the active connection, refreshed when the default network or the SIM subscriptions
 * change.
 */
object ConnectivityCollector : NetworkCollector() {
    private lateinit var appContext: Context
    private val isStarted = AtomicBoolean(false)
    private val subscriptionsListener = SubscriptionsListener(1)
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = notifyConnectivityChanged()
        override fun onLost(network: Network) = notifyConnectivityChanged()
        override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = notifyConnectivityChanged()
    }

    @Volatile
    var currentConnectivityInfo: ConnectivityInfo = ConnectivityInfo(ConnectivityType.UNKNOWN)
        private set

    fun getInstance(appContext: Context): ConnectivityCollector {
        if (!::appContext.isInitialized) {
            this.appContext = appContext
            notifyConnectivityChanged()
        }
        return this
    }

    fun notifyConnectivityChanged() {
        currentConnectivityInfo = ConnectivityInfo(readType())
    }

    private fun readType(): ConnectivityType {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return ConnectivityType.UNKNOWN
        val network = manager.activeNetwork ?: return ConnectivityType.NONE
        val caps = manager.getNetworkCapabilities(network) ?: return ConnectivityType.NONE
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectivityType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectivityType.MOBILE
            else -> ConnectivityType.OTHER
        }
    }

    override suspend fun collect(): CollectResult {
        if (!isStarted.compareAndSet(false, true)) return CollectResult.ALREADY_STARTED
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerDefaultNetworkCallback(networkCallback)
        (appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager)
            ?.addOnSubscriptionsChangedListener(subscriptionsListener)
        notifyConnectivityChanged()
        return CollectResult.STARTED
    }

    override suspend fun onStop() {
        if (!isStarted.getAndSet(false)) return
        (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkCallback)
        (appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager)
            ?.removeOnSubscriptionsChangedListener(subscriptionsListener)
    }
}
