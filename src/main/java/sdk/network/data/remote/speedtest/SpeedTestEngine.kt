/*
 * Measures network speed in three steps and stores the outcome: a TCP ping on port 443, then a
 * download phase, then an upload phase only when the download gave a positive rate.
 * runThroughputPhase splits a phase into rounds of parallel HTTP workers that add the bytes they
 * move to one shared atomic counter. After each round the rate is taken, smoothed with a trimmed
 * mean and used to set the worker count for the next round. Network snapshots from before the
 * download and after the upload are stored with the result by persistResult. The running job and
 * listener are kept in fields so reset can cancel a test and tell its listener it went idle.
 */
package sdk.network.data.remote.speedtest

import androidx.annotation.Keep
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import kotlin.random.Random
import sdk.data.SpeedTestSample
import sdk.data.enums.MeasurementType
import sdk.data.enums.StandbyBucket
import sdk.data.enums.TestOrigin
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.network.NetworkInfo
import sdk.data.model.network.PingResult
import sdk.data.model.systemInfo.SystemInfo
import sdk.data.model.test.SpeedTestResult
import sdk.data.model.time.TrueTime
import sdk.data.model.wifi.WiFiSnapshot
import sdk.network.AppInfo
import sdk.network.AppInitializer
import sdk.network.CrowdDatabaseHelper
import sdk.network.IdentityManager
import sdk.network.SpeedTestRunnerLambda
import sdk.network.StandbyBucketHelper
import sdk.network.TrueTimeSource
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.network.HiveApi
import sdk.network.data.remote.ping.PingClient
import sdk.network.repository.collectors.location.LocationCollector

/**
 * Sequential speed test orchestrator.
 * Execution: Ping -> Download (Multi-threaded) -> If Success -> Upload (Multi-threaded).
 */
@Keep
class SpeedTestEngine(
    private val identityManager: IdentityManager,
    private val dbHelper: CrowdDatabaseHelper,
    val collectionManager: CollectionManager,
    private val hiveApi: HiveApi,
    val usageCollector: StandbyBucketHelper,
    private val permissionCollector: AppInfo,
    private val trueTimeCollector: TrueTimeSource,
    private val systemInfoCollector: AppInitializer,
    val locationCollector: LocationCollector
) {
    /**
     * Holds the Job of the running test's withContext block, so reset can cancel that block.
     */
    var activeTestJob: Job? = null
    /**
     * Kept so reset can send IDLE to the running test's listener; cleared when a test ends and by
     * reset.
     */
    var currentListener: SpeedTestListener? = null

    /**
     * Built on first use, then read by every upload worker; lazy's default synchronized mode
     * builds it once even when workers start together.
     */
    private val randomUploadBuffer: ByteArray by lazy {
        createRandomUploadBuffer()
    }

    /**
     * Runs the full test with the speed test configuration from the fetched remote config.
     */
    suspend fun runFullTest(listener: SpeedTestListener? = null): SpeedTestResult {
        // Throws before any listener callback or network work when no remote config has been
        // fetched.
        val speedTestConfig = RemoteConfig.config?.speedTestConfig
            ?: throw IllegalStateException("SpeedTestConfig is not available. Ensure RemoteConfig has been fetched.")
        return internalRunFullTest(speedTestConfig, TestOrigin.FOREGROUND, listener)
    }

    /**
     * Same sequence with a caller-chosen config and origin, so it needs no fetched remote config.
     */
    internal suspend fun runFullTest(
        config: SpeedTestConfig,
        origin: TestOrigin,
        listener: SpeedTestListener? = null
    ): SpeedTestResult = internalRunFullTest(config, origin, listener)

    /**
     * Executes the full 1-2-3 speed test sequence: Ping -> Download -> Upload.
     * Upload only triggers if Download is successful.
     */
    private suspend fun internalRunFullTest(
        config: SpeedTestConfig,
        origin: TestOrigin,
        listener: SpeedTestListener? = null
    ): SpeedTestResult = withContext(Dispatchers.IO) {
        currentListener = listener
        // Cancelling this job stops only this block; the caller then receives the
        // CancellationException rethrown below.
        activeTestJob = coroutineContext[Job]
        // One host serves the ping and, through serverUrl, the base URL of both phases.
        val host = config.latencyHost

        try {
            // PHASE 1: PING
            listener?.onPhaseChanged(SpeedTestPhase.LATENCY)
            // A failed ping gives -1 and does not stop the sequence; jitter is discarded.
            val (latencyMs, _) = measureLatency(host)
            listener?.onLatencyUpdated(latencyMs, host)

            // PHASE 2: DOWNLOAD
            listener?.onPhaseChanged(SpeedTestPhase.DOWNLOAD)
            // Taken before the download so the stored primary network is the one the download
            // started on.
            val before = networkSnapshot()
            val (downloadBps, downloadSeries) =
                SpeedTestRunnerLambda(this@SpeedTestEngine, true, serverUrl(host), config.downloadUrl, config, listener).run(this)

            // A zero or negative download skips the upload; the throw reaches the catch below,
            // which calls onError and returns without persisting.
            if (downloadBps <= 0) {
                throw Exception("Download phase failed, aborting sequence.")
            }

            // PHASE 3: UPLOAD (Only on Download Success)
            listener?.onPhaseChanged(SpeedTestPhase.UPLOAD)
            // The upload rate is not checked; zero still gives a completed, persisted result.
            val (uploadBps, uploadSeries) =
                SpeedTestRunnerLambda(this@SpeedTestEngine, false, serverUrl(host), config.uploadUrl, config, listener).run(this)

            listener?.onPhaseChanged(SpeedTestPhase.COMPLETED)

            // A -1 latency from a failed ping is stored as 0.
            val result = SpeedTestResult(
                serverName = host,
                downloadBps = downloadBps,
                uploadBps = uploadBps,
                latencyMs = latencyMs.coerceAtLeast(0),
                downloadSeries = downloadSeries,
                uploadSeries = uploadSeries,
            )
            // The network before the download is the primary one, after the upload the secondary.
            val after = networkSnapshot()
            // A failed network info lookup becomes null through getOrNull, and persistResult
            // swallows its own errors, so a storage failure still returns the result.
            persistResult(
                result, hiveApi.getNetworkInfo().getOrNull(), before.first, after.first, before.second,
                after.second, before.third, after.third, origin, usageCollector.getStandbyBucket(),
                locationCollector.locationSnapshot
            )
            return@withContext result

        } catch (e: Exception) {
            // Cancellation must propagate; turning it into a failed result would hide that the
            // test was stopped.
            if (e is CancellationException) throw e
            listener?.onError("Sequence failed: ${e.message}")
            // Returns "Failed" as the first argument with zeros for the rest, and nothing is
            // persisted.
            return@withContext SpeedTestResult("Failed", 0, 0, 0)
        } finally {
            // Runs on success, failure and cancellation alike.
            currentListener = null
        }
    }

    /**
     * Pings the host on port 443 and returns (average, jitter) in ms, or (-1, 0) on failure.
     */
    fun measureLatency(host: String): Pair<Long, Long> {
        // Pings only this host on port 443; 5 and 2000 go straight to pingAll.
        val result: PingResult? = PingClient().pingAll(listOf(host), 443, 5, 2000).firstOrNull()
        if (result != null && result.success) {
            return Pair(result.avgMs, result.jitterMs)
        }
        result?.error
        return Pair(-1L, 0L)
    }

    /**
     * Runs rounds of updateIntervalMs until durationMs has passed and returns (bits per second
     * over the whole phase, 0). The third parameter is appended to url as the request path.
     * Example: durationMs 10000 and updateIntervalMs 1000 give about ten rounds, each launching
     * activeThreads fresh workers whose deadline is that round's end.
     */
    suspend fun runThroughputPhase(
        isDownload: Boolean,
        url: String,
        hostHeader: String,
        config: SpeedTestConfig,
        listener: SpeedTestListener?
    ): Pair<Long, Long> = coroutineScope {
        // Shared by all workers of all rounds; addAndGet and get need no extra lock.
        val totalBytes = AtomicLong(0L)
        val startTimeMs = System.currentTimeMillis()
        val endTimeMs = startTimeMs + config.durationMs
        
        // Changed after each round by calculateThreadTarget, which never lowers it.
        var activeThreads = config.initialThreadCount
        var lastMeasuredBps = 0L
        // One rate per round; the trimmed mean over all of them drives the thread count and
        // progress.
        val speedHistory = mutableListOf<Long>()

        while (System.currentTimeMillis() < endTimeMs) {
            // The last round is cut at endTimeMs so no worker's deadline passes the phase end.
            val batchEndMs = minOf(System.currentTimeMillis() + config.updateIntervalMs, endTimeMs)
            val workers = List(activeThreads) {
                // async inherits the caller's dispatcher, and workers do blocking socket I/O, so
                // that dispatcher must allow blocking.
                async {
                    if (isDownload) downloadWorker(url, hostHeader, batchEndMs, totalBytes, config)
                    else uploadWorker(url, hostHeader, batchEndMs, totalBytes, config)
                }
            }

            // Timing starts after launch, so connection setup falls inside the measured round.
            val batchStart = System.currentTimeMillis()
            val batchStartBytes = totalBytes.get()
            delay(config.updateIntervalMs)

            // Bytes added after this read, while workers are being joined, count toward no round's
            // rate but stay in the final total.
            val batchBytes = totalBytes.get() - batchStartBytes
            // Example: 1,250,000 bytes in 1000 ms gives 1,250,000 × 8 × 1000 / 1000 = 10,000,000
            // bps; elapsed time is floored at 1 ms.
            val batchBps = (batchBytes * 8 * 1000) / (System.currentTimeMillis() - batchStart).coerceAtLeast(1)

            speedHistory.add(batchBps)
            lastMeasuredBps = calculateTrimmedMean(speedHistory)
            activeThreads = calculateThreadTarget(lastMeasuredBps, activeThreads, config)

            // The thread count reported is the one for the next round.
            listener?.onSpeedProgress(lastMeasuredBps, 0, isDownload, activeThreads)
            // Workers check only their deadline, the end of this interval, not cancellation.
            // Joining therefore waits until each one returns on its own, by deadline, end of stream
            // or error.
            workers.forEach { it.cancelAndJoin() }
        }

        val totalDurationMs = System.currentTimeMillis() - startTimeMs
        // Includes time spent joining and relaunching workers, so it can sit below the round
        // rates. Example: 25,000,000 bytes over 10,000 ms gives 20,000,000 bps.
        val finalBps = (totalBytes.get() * 8 * 1000) / totalDurationMs.coerceAtLeast(1)
        
        listener?.onSpeedProgress(finalBps, 0, isDownload, activeThreads)
        
        // No separate latency is measured during a throughput phase.
        return@coroutineScope Pair(finalBps, 0L)
    }

    /**
     * Reads until endTimeMs, end of stream or an error, adding each read's size to bytesCounter.
     * The deadline is checked only between reads, so a stalled read can hold the worker up to
     * readTimeout past it. Errors end the worker quietly and counted bytes stay counted.
     */
    fun downloadWorker(serverUrl: String, serverPath: String, endTimeMs: Long, bytesCounter: AtomicLong, config: SpeedTestConfig) {
        var conn: HttpURLConnection? = null
        try {
            // Only the base URL's host, so the path never changes the name used for the Host
            // header and the certificate check.
            val hostHeader = URL(serverUrl).host
            conn = (URL(serverUrl + serverPath).openConnection() as HttpURLConnection).apply {
                // The certificate is checked against the Host header, not the URL host
                if (this is HttpsURLConnection) hostnameVerifier = HostnameVerifier { _, session -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostHeader, session) }
                applyStandardConfiguration(hostHeader)
                setRequestProperty("Accept", "*/*")
            }
            conn.inputStream.use { stream ->
                val buffer = ByteArray(config.bufferSize)
                while (System.currentTimeMillis() < endTimeMs) {
                    val read = stream.read(buffer)
                    if (read == -1) break
                    bytesCounter.addAndGet(read.toLong())
                }
            }
        } catch (e: Exception) {
            e.message
        } finally {
            // Runs for every outcome, including a failed connect where conn stays null.
            conn?.disconnect()
        }
    }

    /**
     * Posts slices of randomUploadBuffer until endTimeMs or an error. Each write adds bufferSize
     * to bytesCounter, counting bytes handed to the stream, which can be ahead of what the server
     * has received.
     */
    fun uploadWorker(serverUrl: String, serverPath: String, endTimeMs: Long, bytesCounter: AtomicLong, config: SpeedTestConfig) {
        var conn: HttpURLConnection? = null
        try {
            val hostHeader = URL(serverUrl).host
            conn = (URL(serverUrl + serverPath).openConnection() as HttpURLConnection).apply {
                // The certificate is checked against the Host header, not the URL host
                if (this is HttpsURLConnection) hostnameVerifier = HostnameVerifier { _, session -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostHeader, session) }
                doOutput = true
                requestMethod = "POST"
                // A fixed length lets the body stream out as it is written rather than being
                // buffered in memory first.
                setFixedLengthStreamingMode(1024 * 1024 * 1024)
                applyStandardConfiguration(hostHeader)
                setRequestProperty("Content-Type", "application/octet-stream")
            }
            conn.outputStream.use { stream ->
                var offset = 0
                while (System.currentTimeMillis() < endTimeMs) {
                    stream.write(randomUploadBuffer, offset, config.bufferSize)
                    bytesCounter.addAndGet(config.bufferSize.toLong())
                    // Keeps offset + bufferSize within the 1 MiB buffer; bufferSize must stay
                    // below 1 MiB, since an equal size makes the modulus zero. Example: bufferSize
                    // 65,536 gives modulus 983,040, so offsets run 0, 65,536, ..., 917,504, then
                    // wrap to 0.
                    offset = (offset + config.bufferSize) % (randomUploadBuffer.size - config.bufferSize)
                }
                stream.flush()
            }
        } catch (e: Exception) {
            e.message
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * The 5000 ms timeouts bound how long a connect or a single read can block past a round's
     * deadline.
     */
    private fun HttpURLConnection.applyStandardConfiguration(host: String) {
        setRequestProperty("Host", host)
        setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Mobile Safari/537.36")
        setRequestProperty("Connection", "keep-alive")
        setRequestProperty("Cache-Control", "no-cache")
        connectTimeout = 5000
        readTimeout = 5000
    }

    /**
     * Raises the worker count in steps and never lowers it. Example: above thresholdHighBps with 4
     * workers below maxThreadCount gives 16; only above thresholdMediumBps with 4 workers gives 8;
     * above thresholdMediumBps with 8 or more, the count stays.
     */
    fun calculateThreadTarget(bps: Long, currentThreadCount: Int, config: SpeedTestConfig): Int {
        return when {
            bps > config.thresholdHighBps && currentThreadCount < config.maxThreadCount -> 16
            bps > config.thresholdMediumBps && currentThreadCount < 8 -> 8
            else -> currentThreadCount
        }
    }

    /**
     * Fewer than five values get a plain average; from five on, the list is sorted and the lowest
     * tenth, rounded down, dropped, keeping the highest values. With 5 to 9 values that tenth
     * rounds to 0, so trimming starts at ten, where the single smallest is dropped.
     */
    fun calculateTrimmedMean(list: List<Long>): Long {
        return if (list.size < 5) list.average().toLong()
        else {
            val sorted = list.sorted()
            sorted.subList((sorted.size * 0.1).toInt(), sorted.size).average().toLong()
        }
    }

    /**
     * Builds one SpeedTestSample from the result, the before and after snapshots and the
     * collectors' data, and inserts it as a SPEED_TEST measurement. Any exception is swallowed, so
     * the caller continues whether or not anything was stored.
     */
    suspend fun persistResult(
        result: SpeedTestResult,
        networkInfo: NetworkInfo?,
        primaryConnectivity: ConnectivityType,
        secondaryConnectivity: ConnectivityType,
        primaryWifi: WiFiSnapshot?,
        secondaryWifi: WiFiSnapshot?,
        primaryMobile: MobileSnapshot?,
        secondaryMobile: MobileSnapshot?,
        testOrigin: TestOrigin,
        standbyBucket: StandbyBucket,
        location: LocationSnapshot?
    ) {
        try {
            val trueTime: TrueTime = trueTimeCollector.getTrueTime()
            val installId: String = identityManager.getInstanceId()

            val permissions = permissionCollector.getPermissionList()
            val systemInfo: SystemInfo = systemInfoCollector.getSystemInfo()
            val appPkg: String = systemInfoCollector.getAppInfo().appPackageName

            val sample = SpeedTestSample(
                networkInfo = networkInfo,
                primaryConnectivity = primaryConnectivity,
                primaryWifi = primaryWifi,
                primaryMobile = primaryMobile,
                secondardConnectivity = secondaryConnectivity,
                secondaryWifi = secondaryWifi,
                secondaryMobile = secondaryMobile,
                testResult = result,
                trueTime = trueTime,
                installId = installId,
                standbyBucket = standbyBucket,
                permissionFlags = permissions,
                applicationPackage = appPkg,
                systemInfo = systemInfo,
                origin = testOrigin,
                location = location
            )

            dbHelper.insertMeasurement(MeasurementType.SPEED_TEST, sample)

        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    /**
     * Stops and resets the test state.
     */
    fun reset() {
        try {
            // cancel only requests cancellation; the test ends when its coroutine next suspends
            // and rethrows the CancellationException.
            activeTestJob?.cancel()
            activeTestJob = null
        } catch (e: Exception) {
            // Cancellation failures are ignored
        } finally {
            // Runs even with no active test; a running test's listener hears IDLE before its own
            // finally clears the field again.
            currentListener?.onPhaseChanged(SpeedTestPhase.IDLE)
            currentListener = null
        }
    }

    /**
     * The base URL of the test server: https on the config's host, or the system property
     * crowd.speedtest.url where it is set.
     */
    private fun serverUrl(host: String): String = System.getProperty("crowd.speedtest.url") ?: "https://$host"

    /** Connectivity type, WiFi snapshot (null without its permission) and mobile snapshot. */
    private fun networkSnapshot(): Triple<ConnectivityType, WiFiSnapshot?, MobileSnapshot?> = Triple(
        collectionManager.getConnectivityInfo().type,
        collectionManager.wiFiCollector.getWiFiSnapshot(),
        try { collectionManager.mobileCollector.getMobileSnapshot() } catch (e: Exception) { null },
    )

    companion object {
        // Volatile makes a write on one thread visible to reads on other threads; nothing in this
        // class assigns it.
        @Volatile
        var instance: SpeedTestEngine? = null

        /** The 1 MiB of random bytes that uploads send. */
        @JvmStatic
        fun createRandomUploadBuffer(): ByteArray = ByteArray(1024 * 1024).apply { Random.nextBytes(this) }
    }
}
