package de.pellatec.truth

/**
 * A location request: update interval, smallest displacement, priority (LocationRequest's
 * PRIORITY_ values), fastest interval, number of updates and, if any, how long it lasts.
 */
data class LocationRequest2(
    val intervalMillis: Long,
    val minDistance: Float,
    val priority: Int,
    val fastestIntervalMillis: Long,
    val maxUpdates: Int,
    val durationMillis: Long?,
)
