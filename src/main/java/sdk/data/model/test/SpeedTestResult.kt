package sdk.data.model.test

/**
 * Rates in bits per second; serverName "Failed" with zeros is a run that did not complete. The
 * series hold each phase's progress points.
 */
data class SpeedTestResult(
    val serverName: String,
    val downloadBps: Long,
    val uploadBps: Long,
    val latencyMs: Long,
    val downloadSeries: List<MeasurementPoint> = emptyList(),
    val uploadSeries: List<MeasurementPoint> = emptyList(),
)
