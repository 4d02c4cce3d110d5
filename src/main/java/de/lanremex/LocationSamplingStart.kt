/*
 * Triggers LOCATION_BOOST samples again and again for at most locationBoostMaxTime. Before each
 * one it waits locationBoostDelay, and it skips the trigger while DeviceInfo.isActive() is false.
 */
package de.lanremex

import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

class LocationSamplingStart{
    suspend fun invoke() {
        Log2.debugFormat("NCsysLocationSampling", "coroutine started....")
        // On timeout the block is cancelled and returns null, so control still reaches the finish
        // log below.
        withTimeoutOrNull(DeviceInfo.AppConfig.settings.locationBoostMaxTime.value) {
            if (!isActive) return@withTimeoutOrNull
            do {
                delay(DeviceInfo.AppConfig.settings.locationBoostDelay.value)
                NetworkScanner.getInstance()
                if (DeviceInfo.isActive()) {
                    DeviceInfo.trigger(System.currentTimeMillis(), TriggerType.LOCATION_BOOST)
                } else {
                    Log2.debugFormat("NCsysLocationSampling", "Sample not created because MCsrvCtrl is not valid!")
                }
                if (!isActive) return@withTimeoutOrNull
            } while (true)
        }
        Log2.debugFormat("NCsysLocationSampling", "coroutine finished...")
        // Once sampling has ended, the job held in d.a_3 is cancelled and awaited if it is set.
        org.osmdroid.tileprovider.modules.d.a_3?.let { it.cancelAndJoin() }
    }
}
