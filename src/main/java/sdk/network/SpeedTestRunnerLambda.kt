/*
 * Runs one download or upload speed test phase. Workers launched in the caller's scope add to one
 * shared byte counter until a common end time. This loop samples the counter each updateIntervalMs
 * and turns the change into bits per second. Each sample is smoothed with a trimmed mean over a
 * sliding window, reported as progress and recorded as a series point, and the engine is asked
 * whether to add workers. After all workers finish, it returns the final smoothed speed with the
 * recorded series.
 */
package sdk.network

import java.util.Collections
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import sdk.data.model.test.MeasurementPoint
import sdk.network.data.remote.speedtest.SpeedTestConfig
import sdk.network.data.remote.speedtest.SpeedTestEngine
import sdk.network.data.remote.speedtest.SpeedTestListener

internal class SpeedTestRunnerLambda(
    private val engine: SpeedTestEngine,
    private val isDownload: Boolean,
    private val serverUrl: String,
    private val serverPath: String,
    private val config: SpeedTestConfig,
    private val listener: SpeedTestListener?
) {
    suspend fun run(scope: CoroutineScope): Pair<Long, List<MeasurementPoint>> {
        val bytes = AtomicLong(0L)
        val t0 = System.currentTimeMillis()
        // Only uploads get a warm-up, and endTime adds it so the measured window still lasts
        // durationMs; for example, warmUpMs 2000 and durationMs 10000 end an upload 12 s after t0.
        val warmup = if (isDownload) 0L else config.warmUpMs
        val endTime = t0 + warmup + config.durationMs
        var threads = config.initialThreadCount
        val series = Collections.synchronizedList(ArrayList<MeasurementPoint>())
        val speedSamples = mutableListOf<Long>()
        // The trimmed mean covers roughly the last two seconds of samples
        val maxSamples = maxOf(1, (2000 / config.updateIntervalMs).toInt())
        val workerJobs = mutableListOf<kotlinx.coroutines.Job>()
        repeat(threads) {
            workerJobs += scope.launch(Dispatchers.Default) {
                SpeedTestWorkerLambda(
                    isDownload,
                    engine,
                    serverUrl,
                    serverPath,
                    endTime,
                    bytes,
                    config
                ).invoke()
                Unit
            }
        }

        if (warmup > 0L) {
            delay(warmup)
        }

        // The baseline is taken after the warm-up, so bytes sent during it never count towards a
        // sample.
        var prevTimeMs = System.currentTimeMillis()
        var prevBytes = bytes.get()
        val start2 = prevTimeMs
        if (System.currentTimeMillis() < endTime) {
            val remaining = endTime - System.currentTimeMillis()
            if (remaining > 0) {
                delay(minOf(remaining, config.updateIntervalMs))

                while (true) {
                    val nowMs = System.currentTimeMillis()
                    val b = bytes.get()
                    val dt = (nowMs - prevTimeMs) / 1000.0
                    val db = b - prevBytes
                    if (dt > 0) {
                        // Converts bytes to bits per second, e.g. 1,250,000 bytes in 0.5 s give
                        // 20,000,000.
                        val speed = ((db * 8) / dt).toLong()
                        speedSamples.add(speed)
                        if (speedSamples.size > maxSamples) speedSamples.removeAt(0)
                        val avg = engine.calculateTrimmedMean(speedSamples)
                        // Progress is measured from the post-warm-up start against durationMs and
                        // clamped to 0..1.
                        val progress = ((nowMs - start2).toFloat() / config.durationMs)
                        if (isDownload) listener?.onDownloadProgress(avg, progress.coerceIn(0f, 1f))
                        else listener?.onUploadProgress(avg, progress.coerceIn(0f, 1f))
                        // Series time is counted from t0, so upload points include the warm-up
                        // offset.
                        val t = nowMs - t0
                        series.add(MeasurementPoint(t, avg, threads))
                        val target = engine.calculateThreadTarget(avg, threads, config)
                        // The worker count only grows, and new workers share the same end time and
                        // byte counter.
                        if (target > threads) {
                            repeat(target - threads) {
                                workerJobs += scope.launch(Dispatchers.Default) {
                                    SpeedTestExtraWorkerLambda(
                                        isDownload,
                                        engine,
                                        serverUrl,
                                        serverPath,
                                        endTime,
                                        bytes,
                                        config
                                    ).invoke()
                                    Unit
                                }
                            }
                            threads = target
                        }
                    }
                    // Baselines move on even when dt is zero, so the next sample covers only new
                    // bytes.
                    prevBytes = b
                    prevTimeMs = nowMs
                    if (System.currentTimeMillis() >= endTime) break
                    val sleep = endTime - System.currentTimeMillis()
                    if (sleep <= 0) break
                    delay(minOf(sleep, config.updateIntervalMs))
                }
            }
        }
        workerJobs.joinAll()
        // The final figure covers only the last maxSamples samples, not the whole test.
        val avgFinal = engine.calculateTrimmedMean(speedSamples)
        return avgFinal to series
    }
}
