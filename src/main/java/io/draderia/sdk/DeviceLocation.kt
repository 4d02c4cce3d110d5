package io.draderia.sdk

import com.google.gson.annotations.SerializedName
import java.util.Date

// DeviceLocation represents a location data model that is used to describe the geographical location for the device or user.
internal data class DeviceLocation(
    // Horizontal accuracy in meters (Android location).
    @SerializedName("accuracy")
    val accuracy: Float?,
    // Milliseconds elapsed since the fix, measured on the monotonic clock.
    @SerializedName("ageMillis")
    val ageMillis: Long?,
    // Altitude above the WGS84 reference ellipsoid in meters.
    @SerializedName("altitude")
    val altitude: Double?,
    // Bearing in degrees (0-360, where 0 is north).
    @SerializedName("bearing")
    val bearing: Float?,
    // Whether the location is marked as coming from a mock or test source.
    @SerializedName("isMock")
    val isMock: Boolean?,
    // Latitude as a double value.
    @SerializedName("latitude")
    val latitude: Double,
    // Longitude as a double value.
    @SerializedName("longitude")
    val longitude: Double,
    // Location provider (e.g., gps, network, fused, passive).
    @SerializedName("provider")
    val provider: String?,
    // Speed over ground in meters per second.
    @SerializedName("speed")
    val speed: Float?,
    // UTC timestamp of the location fix.
    @SerializedName("timestamp")
    val timestamp: Date?,
    // Vertical accuracy in meters (Android 26+ location).
    @SerializedName("verticalAccuracy")
    val verticalAccuracy: Float?
)
