/*
 * Wraps a LocationCollector so that invoking this object suspends on its collect call.
 */
package sdk.network

import sdk.network.repository.collectors.location.LocationCollector

internal class LocationCollectContinuation(private val collector: LocationCollector) {
    suspend operator fun invoke() = collector.collect()
}
