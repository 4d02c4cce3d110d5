package com.ixdatra.net.impl

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.ixdatra.net.NetworkType
import com.ixdatra.net.interfaces.NetworkStateProvider

/**
 * [NetworkStateProvider] implementation for Android 6.0+ (API 23) using the
 * modern [NetworkCapabilities] API.
 *
 * Resolves the active network type and VPN state lazily, caching
 * the result internally for synchronous access via the provider interface.
 *
 * @param context Application [Context] used to access [ConnectivityManager].
 */
@TargetApi(Build.VERSION_CODES.M)
class CapabilitiesNetworkProvider(context: Context) : NetworkStateProvider {

	/**
	 * The helpers take the provider so the lazy initializers can chain through its getters;
	 * declaration order of the lazies does not matter. Each lazy is resolved once, under the
	 * default synchronized mode, so later calls report the network as it was at first access.
	 */
	companion object {
		/**
		 * Retrieves the active [Network], or `null` if unavailable.
		 */
		private fun fetchActiveNetwork(provider: CapabilitiesNetworkProvider): Network? = runCatching {
			// This is null when there is no default network. Any exception, such as a
			// SecurityException without network-state permission, also yields null.
			provider.getConnectivityManager()?.activeNetwork
		}.getOrNull()

		/**
		 * Retrieves the [NetworkCapabilities] for the active [Network],
		 * or `null` if unavailable.
		 */
		private fun fetchCapabilities(provider: CapabilitiesNetworkProvider): NetworkCapabilities? = runCatching {
			// With no active network, capabilities stay null, so getNetworkType and isVpn both
			// return null.
			provider.getActiveNetwork()?.let {
				provider.getConnectivityManager()?.getNetworkCapabilities(it)
			}
		}.getOrNull()

		/**
		 * Returns the active [ConnectivityManager] instance or `null` if unavailable.
		 */
		@Suppress("SameParameterValue")
		@JvmStatic
		fun connectivityManagerOf(context: Context): ConnectivityManager? =
			context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
	}

	/**
	 * Lazily retrieves the current [NetworkCapabilities].
	 */
	private val capabilities = lazy { fetchCapabilities(this) }

	/**
	 * Lazily retrieves the [ConnectivityManager] from the system.
	 */
	@Suppress("UNCHECKED_CAST")
	private val connectivityManager = lazy(ContextSupplier(0, context) as () -> ConnectivityManager?)

	/**
	 * Lazily retrieves the currently active [Network].
	 */
	private val activeNetwork = lazy { fetchActiveNetwork(this) }

	/**
	 * Returns the retrieved [NetworkCapabilities], or `null`.
	 */
	private fun getCapabilities(): NetworkCapabilities? = capabilities.value

	/**
	 * Returns the retrieved [ConnectivityManager], or `null`.
	 */
	private fun getConnectivityManager(): ConnectivityManager? = connectivityManager.value

	/**
	 * Returns the retrieved [Network], or `null`.
	 */
	private fun getActiveNetwork(): Network? = activeNetwork.value

	/**
	 * Returns `true` if the current network supports the given transport type.
	 */
	private fun hasTransport(transportType: Int) = getCapabilities()?.hasTransport(transportType) == true

	/**
	 * Resolves the active [NetworkType] from current [NetworkCapabilities].
	 *
	 * @return The resolved [NetworkType], or `null` if none could be determined.
	 */
	override fun getNetworkType(): NetworkType? = when {
		// The first matching transport wins. For example, a network reporting both Bluetooth and
		// cellular resolves to BLUETOOTH. VPN is never matched here, so a VPN with no listed
		// transport gives null.
		hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NetworkType.BLUETOOTH
		hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
		hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
		// Wi-Fi Aware is reported as plain WIFI.
		hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ->
			NetworkType.WIFI
		else -> null
	}

	/**
	 * Resolves whether the active network transport is VPN.
	 *
	 * @return `true` if VPN transport is active, `false` if not, or `null` if unresolvable.
	 */
	override fun isVpn(): Boolean? = getCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
}
