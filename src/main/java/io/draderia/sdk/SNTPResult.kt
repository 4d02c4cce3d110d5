package io.draderia.sdk

/**
 * Result of an SNTP query.
 *
 * @property delayMillis  round-trip delay of the exchange, in milliseconds.
 * @property elapsedRealtimeAtSync  device's boot-relative timestamp at the moment of the sync
 * @property offsetMillis  the offset between the NTP server's time and this device's clock, in
 *   milliseconds.
 * @property server  the NTP server that this result was successfully queried from.
 */
internal data class SNTPResult(
    val delayMillis: Long,
    val elapsedRealtimeAtSync: Long,
    val offsetMillis: Long,
    val server: String
)
