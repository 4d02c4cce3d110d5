package sdk.data.model.test

/** Rates in bits per second; serverName "Failed" with zeros is a run that did not complete. */
data class SpeedTestResult(
    val serverName: String,
    val downloadBps: Long,
    val uploadBps: Long,
    val latencyMs: Long,
)
