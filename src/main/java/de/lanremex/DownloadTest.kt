/*
 * Collects kbit/s samples for a download measurement and reports them once, when finished, through
 * the listener as a PerformanceEvent. addSample turns a byte count and an elapsed time in
 * milliseconds into one sample and drops readings it rejects. Reaching maxSamples ends the test
 * with TIMEOUT. finish stops the executor and the ticker, may add a closing sample from the
 * device's received-byte counter since startBytes, then passes the result to the callback and
 * replaces stats with a fresh record.
 */
package de.lanremex

import de.valrolin.data.impl.PerformanceEvent
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil

class DownloadTest(url: String, listener: (Direction, PerformanceEvent) -> Unit, durationMs: Long, val packetSize: Int, val packetCount: Int) {
    private val callback: (Direction, PerformanceEvent) -> Unit = listener
    private val timeout = packetCount
    /**
     * One sample slot per 100 ms of duration, so durationMs 10000 gives 100.
     */
    private val maxSamples: Int = ceil((durationMs / 100).toDouble()).toInt()
    private val repeat: Int = packetSize //int
        get() {
          return field
        }

    var startTime = System.currentTimeMillis()
    var startBytes: Long = -1
    val url: String = url
        get() {
            return field
        }
    var running: Boolean = false
        get() {
            return field
        }

    val ticker = TestTimer(0, durationMs, this)
    var executor = Executors.newFixedThreadPool(1) as ExecutorService
    public var stats = PerformanceData(Direction.DOWNLOAD)

    public var samples = ArrayList<Int>()

    fun addSample(value: Long, elapsed: Long){
        if (value == Long.MAX_VALUE || value == Long.MIN_VALUE) {
            return
        }
        // Only intervals of 1 to 100 ms count, and any other interval is dropped without a sample.
        if (elapsed <= 0 || elapsed > 100L) {
            return
        }
        if (samples.size >= maxSamples) {
            // Zeroing startBytes stops finish from adding a closing sample, because that sample
            // would re-enter addSample.
            startBytes = 0;
            finish(ResultCode.TIMEOUT)
            return
        }
        // Data rate in kbit/s
        val sample = Math.rint(value * 8.0 / (elapsed / 1000.0) / 1024.0).toInt()

        samples.add(sample)
    }

    fun finish(code: ResultCode) {
        Log2.debugFormat("DownloadTest", "stopTest()")
        executor.shutdown()
        ticker.cancel()
        running = false

        if(startBytes > 0 && samples.size < maxSamples) addSample(android.net.TrafficStats.getTotalRxBytes() - startBytes, System.currentTimeMillis() - startTime)

        stats.testEnded = System.currentTimeMillis()
        stats.endData = android.net.TrafficStats.getTotalRxBytes()

        val result = PerformanceEvent(stats.testType,
                                        code,
                                        stats.network,
                                        stats.testInitiated,
                                        stats.testStarted,
                                        stats.testEnded ,
                                        stats.startData,
                                        stats.endData,
                                        samples.toIntArray(),
                                        DeviceInfo.AppConfig.nextTest(),
                                        stats.responseCode)
        callback.invoke(stats.testType, result)
        // A fresh record keeps this run's timestamps and byte counts out of the next report.
        stats = PerformanceData(Direction.DOWNLOAD)
        Log2.debugFormat("DownloadTest","Data flow: "+ samples)
    }
}
