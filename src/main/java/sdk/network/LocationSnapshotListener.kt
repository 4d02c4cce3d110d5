/*
 * Receives location snapshots and stores each one in LocationCollector's shared
 * lastKnownLocationSnapshot, replacing the previous value.
 */
package sdk.network

import sdk.data.model.location.LocationSnapshot
import sdk.network.repository.collectors.location.LocationCollector

internal class LocationSnapshotListener : LocationListener2 {
    override fun onLocationSnapshot(locationSnapshot: LocationSnapshot) {
        LocationCollector.TAG
        locationSnapshot.toString()
        LocationCollector.lastKnownLocationSnapshot = locationSnapshot
    }
}
