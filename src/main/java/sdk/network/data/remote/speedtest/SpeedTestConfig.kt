package sdk.network.data.remote.speedtest

/**
 * One speed test: download and upload paths on latencyHost, how long each phase measures, the
 * worker threads (growing to 8 above thresholdMediumBps and 16 above thresholdHighBps) and the
 * buffer each worker reads or writes.
 */
data class SpeedTestConfig(
    val downloadUrl: String = "",
    val uploadUrl: String = "",
    val latencyHost: String = "",
    val durationMs: Long = 10_000L,
    val warmUpMs: Long = 2_000L,
    val initialThreadCount: Int = 4,
    val maxThreadCount: Int = 16,
    val bufferSize: Int = 64 * 1024,
    val updateIntervalMs: Long = 250L,
    val thresholdMediumBps: Long = 50_000_000L,
    val thresholdHighBps: Long = 200_000_000L,
)
