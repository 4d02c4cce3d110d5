/*
 * Measures upload throughput by turning byte counts over short intervals into speed samples and
 * reporting them once through the listener. recordSpeedSample appends one value in units of 1024
 * bit/s per call and ends the test as TIMEOUT once maxSamples values are held. finish shuts down
 * the executor and timer, may add a last sample from the TrafficStats transmit counter, passes a
 * PerformanceEvent to the listener and resets currentSample for the next run.
 */
package de.lanremex

import android.net.TrafficStats
import de.valrolin.data.impl.PerformanceEvent
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil
import kotlin.math.round

/**
 * Upload part of a SpeedTest
 */
class UploadTest(
    val url: String,
    val listener: (Direction, PerformanceEvent) -> Unit,
    durationMs: Long,
    val streams: Short,
    val packetSize: Int,
    val packetCount: Int
    ) {
    val timer: TestTimer = TestTimer(1, durationMs, this@UploadTest)
    var executor: ExecutorService = Executors.newFixedThreadPool(1)
    var isRunning: Boolean = false
    /**
     * One sample slot per 100 ms of test time, rounded up; 10000 ms gives 100 slots.
     */
    private val maxSamples = ceil(durationMs / 100.0).toInt()
    var currentSample: PerformanceData = PerformanceData(Direction.UPLOAD)
    var startBytes: Long = -1L
    var testStartTime: Long = System.currentTimeMillis()
    var speedSamples: ArrayList<Int> = ArrayList()

    /**
     * Takes only intervals of 1 to 100 ms and drops the Long extremes. For 12800 bytes in 100 ms,
     * 102400 bits over 0.1 s is 1024000 bit/s, and dividing by 1024 gives 1000.
     */
    fun recordSpeedSample(bytes: Long, durationMs: Long) {
        if (bytes == Long.MIN_VALUE || bytes == Long.MAX_VALUE ||
            durationMs <= 0 || durationMs > 100L) {
            Log2.debugFormat("UploadTest", "calculateSpeedOnTick - Exited on fist check!")
            return
        }
        if (speedSamples.size >= maxSamples) {
            Log2.debugFormat("UploadTest", "calculateSpeedOnTick - Exited on second check!")
            // Zeroing startBytes makes finish skip its last-sample step, which would otherwise
            // call back into this method.
            startBytes = 0L
            finish(ResultCode.TIMEOUT)
            return
        }
        val currentSpeed: Int = round(((bytes * 8.0) / (durationMs / 1000.0)) / 1024.0).toInt()
        Log2.debugFormat("UploadTest", "calculateSpeedOnTick - calculated speed = $currentSpeed")
        speedSamples.add(currentSpeed)
    }

    // Stops the test and hands the collected data to the listener.
    fun finish(resultCode: ResultCode) {
        // Stopping the executor and timer before reporting keeps further ticks from adding samples
        // after the event is built.
        executor.shutdown()
        timer.cancel()
        isRunning = false
        // Record the traffic counted so far as a last sample, if there is room for it.
        if (startBytes > 0 && speedSamples.size < maxSamples) {
            val bytes = TrafficStats.getTotalTxBytes() - startBytes
            val durationMs = System.currentTimeMillis() - testStartTime
            recordSpeedSample(bytes, durationMs)
        }
        currentSample.testEnded = System.currentTimeMillis()
        currentSample.endData = TrafficStats.getTotalTxBytes()
        listener.invoke(
            currentSample.testType,
            PerformanceEvent(
            currentSample.testType,
            resultCode,
            currentSample.network,
            currentSample.testInitiated,
            currentSample.testStarted,
            currentSample.testEnded,
            currentSample.startData,
            currentSample.endData,
            speedSamples.toIntArray(),
            DeviceInfo.AppConfig.nextTest(),
            currentSample.responseCode
        ))
        // A fresh PerformanceData lets the next run start without the timestamps and byte counts
        // of this one.
        currentSample = PerformanceData(Direction.UPLOAD)
        Log2.debugFormat("UploadTest", "Data flow: $speedSamples")
    }
}
