package com.ixdatra.net

import android.content.Context
import android.os.Build
import com.ixdatra.net.impl.CapabilitiesNetworkProvider
import com.ixdatra.net.impl.LegacyNetworkProvider
import com.ixdatra.net.interfaces.NetworkStateProvider

/**
 * Constructs the appropriate [NetworkStateProvider] based on device API level.
 *
 * Selects between a modern [NetworkCapabilities]-backed provider for API 23+
 * or a legacy [NetworkInfo]-backed provider for earlier versions.
 */
object NetworkProviderFactory {
	fun create(context: Context): NetworkStateProvider {
		// Build.VERSION_CODES.M is API 23. ConnectivityManager.activeNetwork exists only from API
		// 23, so older devices fall back to NetworkInfo.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			CapabilitiesNetworkProvider(context)
		else LegacyNetworkProvider(context)
	}
}
