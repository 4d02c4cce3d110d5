/*
 * Reports the active network's connection type and VPN state through a provider chosen by API
 * level.
 */
package com.ixdatra.models.factories

import android.content.Context
import com.ixdatra.models.NetworkState
import com.ixdatra.net.NetworkProviderFactory

internal object NetworkStateFactory {

	/**
	 * Create NetworkState from context.
	 */
	fun create(context: Context): NetworkState {
		// A new provider is made on each call, so its lazily cached lookups reflect the network at
		// this moment.
		val networkProvider = NetworkProviderFactory.create(context)
		return NetworkState(
			connectionType = networkProvider.getNetworkType(),
			isTransportVPN = networkProvider.isVpn()
		)
	}
}
