/*
 * Runs for at most 60 rounds while StateSampler.pending stays true. Each round loads the first
 * portal URL, retries once with the second after one second, records a DB_TRAIN run on success and
 * waits the configured delay. If both URLs fail, the loop ends and int1TrainSamplingNotWorking is
 * set to now plus five minutes. In every case, pending is cleared and trainJob is cancelled and
 * joined.
 */
package de.lanremex

import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay

object TrainSampler {

    suspend fun run() {
        Log2.debugFormat("NCsysStateDevTrain", "Train sampling started")
        val pause = DeviceInfo.AppConfig.settings.trainSamplingDelay.value
        var fail = false
        var cnt = 0L
        // pending is tested first, so cnt advances only while pending is true. The postfix ++
        // compares the old value, allowing counts 0 through 59.
        while (StateSampler.pending && cnt++ < 60) {
            val url1 = ServerUrls.resolve(DeviceInfo.AppConfig.settings.trainSamplingUrl1.value as String)
            var res = StateSampler.loadPortal(url1)
            if (!res) {
                Log2.debugFormat("NCsysStateDevTrain", "First train URL failed!")
                delay(1000)
                val url2 = ServerUrls.resolve(DeviceInfo.AppConfig.settings.trainSamplingUrl2.value as String)
                res = StateSampler.loadPortal(url2)
                if (!res) {
                    fail = true
                    break
                }
            }
            DeviceInfo.AppConfig.recordRun(System.currentTimeMillis(), TriggerType.DB_TRAIN)
            delay(pause)
        }
        if (fail) {
            Log2.debugFormat("NCsysStateDevTrain", "Second train URL failed!")
            StateSampler.pending = false
            Log2.infoFormat("MCsrvCtrl", "Blocking portal usage for 5 minutes!")
            DeviceInfo.AppConfig.settings.int1TrainSamplingNotWorking.value = System.currentTimeMillis() + 300000L
            Log2.debugFormat("NCsysStateDevTrain", "Train portals are not working!")
        }
        StateSampler.pending = false
        StateSampler.trainJob?.cancelAndJoin()
    }
}
