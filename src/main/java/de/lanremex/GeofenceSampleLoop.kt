/*
 * Waits delayMs, then triggers a geofence sample every delayMs while com.google.firebase.a.b stays
 * true and com.google.firebase.a.c is below limit, adding one to a.c each round. It then clears
 * DeviceInfo.geofenceSampling and cancels and awaits the job held in a.a, if one is set.
 */
package de.lanremex

import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay

/** The block LocationServiceReceiver launches (it passes no continuation of its own). */
class GeofenceSampleLoop(private val delayMs: Long, private val limit: Int, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMs)
        while (com.google.firebase.a.b && com.google.firebase.a.c < limit) {
            DeviceInfo.trigger(-1, TriggerType.GEOFENCE_SAMPLE)
            com.google.firebase.a.c++
            delay(delayMs)
        }
        DeviceInfo.geofenceSampling = null
        com.google.firebase.a.a?.let { it.cancelAndJoin() }
    }
}
