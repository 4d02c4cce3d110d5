/*
 * Holds a timestamp with its trust level and an optional minute offset.
 */
package sdk.data.model.time

import sdk.data.enums.Trusted

data class TrueTime(
    val timestamp: Long,
    val trusted: Trusted,
    val offsetMinute: Int?,
)
