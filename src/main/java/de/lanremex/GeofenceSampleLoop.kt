package de.lanremex

import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay

class GeofenceSampleLoop(private val delayMs: Long, private val limit: Int) {
    suspend fun invoke() {
        delay(delayMs)
        while (com.google.firebase.a.b && com.google.firebase.a.c < limit) {
            AppConfig.createSample(-1, TriggerType.GEOFENCE_SAMPLE)
            // c is never reset in this loop, so limit counts samples across runs.
            com.google.firebase.a.c++
            delay(delayMs)
        }
        AppConfig.geofenceSampling = null
        com.google.firebase.a.a?.let { it.cancelAndJoin() }
    }
}
