package io.draderia.sdk

/**
 * Overall rate in bps together with its SpeedSample series.
 */
internal data class ThroughputResult(
    val bps: Long,
    val samples: List<SpeedSample>,
)
