package sdk.network.data.remote.model

import sdk.network.data.remote.speedtest.SpeedTestConfig

/** The remote config's sections; a section the back end leaves out is null. */
data class CrowdConfig(
    val speedTestConfig: SpeedTestConfig? = null,
    val speedTestBackgroundConfig: SpeedTestBackgroundConfig? = null,
    val multiLatencyTestConfig: MultiLatencyTestConfig? = null,
    val locationConfig: LocationConfig? = null,
    val wiFiConfig: WiFiConfig? = null,
    val privacyConfig: PrivacyConfig? = null,
)

/** The speed test run by the heartbeat, with its monthly limits per network type. */
data class SpeedTestBackgroundConfig(
    val downloadUrl: String = "",
    val uploadUrl: String = "",
    val latencyHost: String = "",
    val durationMs: Long = 10_000L,
    val warmUpMs: Long = 2_000L,
    val initialThreadCount: Int = 4,
    val maxThreadCount: Int = 16,
    val bufferSize: Int = 64 * 1024,
    val updateIntervalMs: Long = 250L,
    val thresholdMediumBps: Long = 50_000_000L,
    val thresholdHighBps: Long = 200_000_000L,
    val maximumExecutionPerMonthMobile: Int = 0,
    val maximumExecutionPerMonthWiFi: Int = 0,
)

data class MultiLatencyTestConfig(
    val targetHosts: List<String> = emptyList(),
    val executionIntervalMinutes: Int? = null,
    val performTraceroute: Boolean = false,
)

data class LocationConfig(
    val maxLocationAgeMs: Long? = null,
    val maxAccuracyMeters: Float? = null,
)

data class WiFiConfig(
    val includeNearbyAps: Boolean = false,
    val includeSecurity: Boolean = false,
)

data class PrivacyConfig(
    val maskIpAddress: Boolean = true,
)
