package de.lanremex

import android.net.TrafficStats
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The 100 ms ticker of a speed test (kind 0: DownloadTest, received bytes; kind 1: UploadTest,
 * sent bytes): each tick hands the test the bytes counted since the last tick as one sample, until
 * the test's sample slots for durationMs are full and it finishes itself.
 */
class TestTimer(private val kind: Int, private val durationMs: Long, private val test: Any) {
    @Volatile
    private var future: ScheduledFuture<*>? = null

    fun start() {
        cancel()
        future = TICKS.scheduleAtFixedRate({ tick() }, INTERVAL_MS, INTERVAL_MS, TimeUnit.MILLISECONDS)
    }

    fun cancel() {
        future?.cancel(false)
        future = null
    }

    private fun tick() {
        val now = System.currentTimeMillis()
        if (kind == 0) {
            val download = test as DownloadTest
            val bytes = TrafficStats.getTotalRxBytes()
            val last = download.startBytes
            download.startBytes = bytes
            download.startTime = now
            download.addSample(bytes - last, INTERVAL_MS)
        } else {
            val upload = test as UploadTest
            val bytes = TrafficStats.getTotalTxBytes()
            val last = upload.startBytes
            upload.startBytes = bytes
            upload.testStartTime = now
            upload.recordSpeedSample(bytes - last, INTERVAL_MS)
        }
    }

    companion object {
        const val INTERVAL_MS = 100L
        private val TICKS = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "NCsysStatePerfTick").apply { isDaemon = true }
        }
    }
}
