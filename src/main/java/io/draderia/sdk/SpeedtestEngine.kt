/*
 * Measures download or upload throughput by launching parallel workers that share one deadline and
 * add their transferred bytes to a single AtomicLong. downloadTest and uploadTest differ only in
 * the worker lambda they pass to runSpeedTest. After a warm-up whose bytes are excluded, the
 * counter is sampled about every 100 ms, and a fast sample launches extra workers on the same
 * counter and deadline. The result pairs an aggregate bits-per-second figure over the measured
 * span with the per-interval samples.
 */
package io.draderia.sdk

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * Speedtest engine for download and upload throughput.
 *
 * - Starts [minThreads] worker coroutines that share one byte counter
 * - Skips a warm-up period of [sampleIntervalMs] before measuring
 * - Takes a sample roughly every 100 ms and adds workers (8, then up to
 *   [maxThreads]) when the measured rate exceeds the configured thresholds
 */
internal class SpeedtestEngine(config: SdkConfig) {

    companion object {
        internal const val DEFAULT_BUFFER_SIZE = 65_536
        internal const val DEFAULT_DURATION_MS = 3_000L
        private const val DEFAULT_MIN_THREADS = 4
        private const val DEFAULT_MAX_THREADS = 16
        /**
         * Both thresholds are in bits per second: 50 Mbit/s and 500 Mbit/s.
         */
        private const val MEDIUM_THRESHOLD_BPS = 50_000_000L
        private const val HIGH_THRESHOLD_BPS = 500_000_000L
        private const val DEFAULT_MAX_FILE_BYTES = 20 * 1024 * 1024
        private const val DEFAULT_SAMPLE_INTERVAL_MS = 500L
    }

    /**
     * Every setting falls back to its companion default when SdkConfig leaves it null.
     */
    private val bufferSize: Int = config.bufferSize ?: DEFAULT_BUFFER_SIZE
    private val durationMs: Long = config.durationMs ?: DEFAULT_DURATION_MS
    private val minThreads: Int = config.threads?.minThreads ?: DEFAULT_MIN_THREADS
    private val maxThreads: Int = config.threads?.maxThreads ?: DEFAULT_MAX_THREADS
    private val mediumThresholdBps: Long = config.threads?.mediumThresholdBps ?: MEDIUM_THRESHOLD_BPS
    private val highThresholdBps: Long = config.threads?.highThresholdBps ?: HIGH_THRESHOLD_BPS
    private val maxFileBytes: Int = config.maxFileBytes ?: DEFAULT_MAX_FILE_BYTES
    private val sampleIntervalMs: Long = config.sampleIntervalMs ?: DEFAULT_SAMPLE_INTERVAL_MS

    suspend fun downloadTest(url: String): ThroughputResult =
        runSpeedTest { deadlineAt, counter ->
            DownloadTask(url, bufferSize, deadlineAt).download(counter)
        }

    suspend fun uploadTest(url: String): ThroughputResult =
        runSpeedTest { deadlineAt, counter ->
            UploadWorker(url, maxFileBytes, deadlineAt).upload(counter)
        }

    private suspend fun runSpeedTest(
        worker: (deadlineAt: Long, counter: AtomicLong) -> Unit,
    ): ThroughputResult = coroutineScope {
        val samples = mutableListOf<SpeedSample>()
        val counter = AtomicLong(0)
        val testStart = System.currentTimeMillis()
        // The warm-up period is added so the measured part keeps its full duration
        val deadlineAt = testStart + durationMs + sampleIntervalMs
        var activeThreads = minThreads
        val jobs = mutableListOf<Job>()

        // Workers start before the warm-up, so transfers are already running when measurement
        // begins.
        repeat(activeThreads) {
            jobs += launch { worker(deadlineAt, counter) }
        }

        // Warm-up: bytes transferred before this point are not counted
        if (sampleIntervalMs > 0) {
            delay(sampleIntervalMs)
        }

        val sampleStart = System.currentTimeMillis()
        val sampleStartBytes = counter.get()
        var lastSampleTime = sampleStart
        var lastSampleBytes = sampleStartBytes

        // If the warm-up ran past the deadline, the sampling loop is skipped and samples stays
        // empty.
        if (System.currentTimeMillis() < deadlineAt) {
            val timeLeft = deadlineAt - System.currentTimeMillis()
            if (timeLeft > 0) {
                delay(minOf(100L, timeLeft))
                while (true) {
                    val now = System.currentTimeMillis()
                    val deltaTime = now - lastSampleTime

                    // The guard avoids a division by zero when two readings fall in the same
                    // millisecond.
                    if (deltaTime > 0) {
                        val currentBytes = counter.get()
                        val intervalBytes = currentBytes - lastSampleBytes
                        // Holds bits per second, not megabits: 6,250,000 bytes in 100 ms gives
                        // 6,250,000 × 8 × 1000 / 100 = 500,000,000.
                        val mbps = (intervalBytes * 8 * 1000) / deltaTime
                        samples += SpeedSample(
                            mbps = mbps,
                            threadCount = activeThreads,
                            elapsedMs = now - sampleStart,
                        )
                        lastSampleBytes = currentBytes

                        // Worker counts only grow. A sample above the medium threshold with 4
                        // active workers adds 4 more to reach 8, while a target at or below the
                        // current count launches nothing.
                        val newThreads = when {
                            mbps > highThresholdBps -> maxThreads
                            mbps > mediumThresholdBps -> 8
                            else -> activeThreads
                        }
                        if (newThreads > activeThreads) {
                            DraderiaLog.d("SpeedtestEngine: scaling threads $activeThreads \u2192 $newThreads (${mbps / 1_000_000} Mbps)")
                            val additional = newThreads - activeThreads
                            repeat(additional) {
                                jobs += launch { worker(deadlineAt, counter) }
                            }
                            activeThreads = newThreads
                        }
                        lastSampleTime = now
                    }

                    if (System.currentTimeMillis() >= deadlineAt) break
                    val remaining = deadlineAt - System.currentTimeMillis()
                    if (remaining <= 0) break
                    delay(minOf(100L, remaining))
                }
            }
        }

        // Waits for every worker, including those added while scaling, before the totals are read.
        jobs.joinAll()

        // Time runs until the last worker returns, not until the deadline. For example, 37,500,000
        // bytes over 3,000 ms gives 100,000,000 bps.
        val totalTime = System.currentTimeMillis() - sampleStart
        val totalBytes = counter.get() - sampleStartBytes

        val aggregateBps = if (totalTime <= 0) 0L else (totalBytes * 8 * 1000) / totalTime
        ThroughputResult(bps = aggregateBps, samples = samples)
    }
}
