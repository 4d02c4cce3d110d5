package io.draderia.sdk

import android.location.Location
import android.os.Build
import android.os.SystemClock
import java.util.Date
import java.util.concurrent.TimeUnit

internal object DeviceLocationMapper {
    /**
     * Optional fields become null when the Location lacks them, so a zero reading stays distinct
     * from an absent one. Before API 31 (S), isMock falls back to isFromMockProvider.
     */
    fun toDeviceLocation(loc: Location): DeviceLocation =
        DeviceLocation(
            accuracy = if (loc.hasAccuracy()) loc.accuracy else null,
            ageMillis = elapsedSinceFixMillis(loc),
            altitude = if (loc.hasAltitude()) loc.altitude else null,
            bearing = if (loc.hasBearing()) loc.bearing else null,
            isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) loc.isMock else loc.isFromMockProvider,
            latitude = loc.latitude,
            longitude = loc.longitude,
            provider = loc.provider,
            speed = if (loc.hasSpeed()) loc.speed else null,
            timestamp = Date(loc.time),
            verticalAccuracy = verticalAccuracyMeters(loc)
        )

    // Age of the fix, comparing its monotonic timestamp to "now" on the same clock.
    private fun elapsedSinceFixMillis(loc: Location): Long {
        val fixNanos = loc.elapsedRealtimeNanos
        val nowNanos = SystemClock.elapsedRealtimeNanos()
        // Both values use the boot-relative clock, so wall-clock changes do not skew the age. A
        // fix at 5,000,000,000 ns read at 7,500,000,000 ns gives 2500 ms.
        return TimeUnit.NANOSECONDS.toMillis(nowNanos - fixNanos)
    }

    // API 26+ helper that safely extracts vertical accuracy in meters.
    // Returns null if the platform or location lacks support.
    private fun verticalAccuracyMeters(loc: Location): Float? {
        // hasVerticalAccuracy exists only from API 26 (O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null

        return if (loc.hasVerticalAccuracy()) loc.verticalAccuracyMeters else null
    }
}
