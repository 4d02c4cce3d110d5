package de.lanremex

import android.net.TrafficStats
import de.valrolin.data.impl.PerformanceEvent
import de.valrolin.data.impl.TriggerType
import java.util.concurrent.Executors

/**
 * The listener of the speed tests (SpeedTests): the download's result starts the upload, the
 * upload's result ends the test and asks for a PERFORMANCE session, into whose record
 * PerformanceTestScheduler adds both results. A session's start (PerformanceTestScheduler.start)
 * starts a test that is due.
 */
object PerformanceProbe : (Direction, PerformanceEvent) -> Unit {

    override fun invoke(direction: Direction, result: PerformanceEvent) {
        // a test that timed out finishes a second time when its transfer stops: that result is dropped
        if (!SpeedTests.running || (direction == Direction.DOWNLOAD && SpeedTests.uploadTest.isRunning)) {
            return
        }
        synchronized(PerformanceTestScheduler) {
            PerformanceTestScheduler.listeners.add(result)
        }
        if (direction == Direction.DOWNLOAD) {
            startUpload(result)
        } else {
            SpeedTests.running = false
            // a session running now (the one that started the test) would drop the trigger
            DeviceInfo.instance?.controlThread?.join(10_000L)
            DeviceInfo.trigger(System.currentTimeMillis(), TriggerType.PERFORMANCE)
        }
    }

    /** Starts the upload on the network the download ran on, as startIfDue starts the download. */
    private fun startUpload(download: PerformanceEvent) {
        val uploadTest = SpeedTests.uploadTest
        if (uploadTest.executor.isShutdown) {
            uploadTest.executor = Executors.newFixedThreadPool(1)
        }
        uploadTest.currentSample = PerformanceData(Direction.UPLOAD)
        uploadTest.currentSample.network = download.network
        uploadTest.isRunning = true
        uploadTest.testStartTime = System.currentTimeMillis()
        uploadTest.currentSample.startData = TrafficStats.getTotalTxBytes()
        uploadTest.speedSamples = ArrayList()
        uploadTest.startBytes = uploadTest.currentSample.startData
        uploadTest.executor.submit(androidx.work.impl.utils.b(7, uploadTest))
        uploadTest.timer.start()
    }
}
