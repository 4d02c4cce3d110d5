/*
 * Sets com.google.firebase.a.b to true, then triggers a geofence sample every five seconds until
 * the scope is cancelled.
 */
package de.lanremex

import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class GeofenceStartLoop{
    suspend fun invoke(scope: CoroutineScope) {
        com.google.firebase.a.b = true
        while (scope.isActive) {
            delay(5000)
            DeviceInfo.trigger(-1, TriggerType.GEOFENCE_SAMPLE)
        }
    }
}
