package com.ixdatra.net.impl

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import com.ixdatra.net.NetworkType
import com.ixdatra.net.interfaces.NetworkStateProvider

/**
 * [NetworkStateProvider] implementation for Android versions prior to 6.0 (API 23)
 * using the legacy [NetworkInfo] API.
 *
 * @param context Application [Context] used to access [ConnectivityManager].
 */
class LegacyNetworkProvider(context: Context) : NetworkStateProvider {

    /**
     * The helpers take the provider so the lazy initializers can chain through its getters. Values
     * are resolved once per instance, so the provider reflects the network at first use and never
     * updates.
     */
    companion object {
        /**
         * Returns the active [ConnectivityManager] instance or `null` if unavailable.
         */
        @Suppress("SameParameterValue")
        @JvmStatic
        fun connectivityManagerOf(context: Context): ConnectivityManager? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        /**
         * Retrieves the active [NetworkInfo] from the [ConnectivityManager].
         */
        private fun fetchNetworkInfo(provider: LegacyNetworkProvider): NetworkInfo? = runCatching {
            // This is null when there is no active network or the call throws, and both
            // getNetworkType and isVpn then return null. An active VPN gives a null getNetworkType
            // and a true isVpn, because TYPE_VPN maps to no NetworkType.
            provider.getConnectivityManager()?.activeNetworkInfo
        }.getOrNull()
    }

    /**
     * Lazily retrieves the active [ConnectivityManager] from the system.
     */
    @Suppress("UNCHECKED_CAST")
    private val connectivityManager = lazy(ContextSupplier(1, context) as () -> ConnectivityManager?)

    /**
     * Lazily retrieves the active [NetworkInfo].
     */
    private val networkInfo = lazy { fetchNetworkInfo(this) }

    /**
     * Returns the current [ConnectivityManager], or `null`.
     */
    private fun getConnectivityManager(): ConnectivityManager? = connectivityManager.value

    /**
     * Returns the current [NetworkInfo], or `null`.
     */
    private fun getNetworkInfo(): NetworkInfo? = networkInfo.value

    /**
     * Resolves the active [NetworkType] based on the connection type.
     *
     * @return The resolved [NetworkType], or `null` if the type is unrecognized.
     */
    override fun getNetworkType(): NetworkType? = when (getNetworkInfo()?.type) {
        // Bluetooth
        ConnectivityManager.TYPE_BLUETOOTH -> NetworkType.BLUETOOTH
        // Cellular
        ConnectivityManager.TYPE_MOBILE,
        ConnectivityManager.TYPE_MOBILE_MMS,
        ConnectivityManager.TYPE_MOBILE_DUN,
        ConnectivityManager.TYPE_MOBILE_HIPRI,
        ConnectivityManager.TYPE_MOBILE_SUPL -> NetworkType.CELLULAR
        // Ethernet
        ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
        // Wifi
        ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
        else -> null
    }

    /**
     * Resolves whether the active network is a VPN connection.
     *
     * @return `true` if VPN transport is active, `false` if not, or `null` if unresolvable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun isVpn(): Boolean? = getNetworkInfo()?.let { it.type == ConnectivityManager.TYPE_VPN }
}
