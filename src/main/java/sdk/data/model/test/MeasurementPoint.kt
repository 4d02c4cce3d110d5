package sdk.data.model.test

/** One progress point of a throughput phase: ms since its start, the trimmed-mean bps, the threads. */
data class MeasurementPoint(
    val timeMs: Long,
    val bps: Long,
    val threads: Int,
)
