package io.draderia.sdk

/**
 * Overall rate in bps together with its ThroughputSnapshot series.
 */
internal data class ThroughputResult(
    val bps: Long,
    val series: List<ThroughputSnapshot>,
)
