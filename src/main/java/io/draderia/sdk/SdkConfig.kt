package io.draderia.sdk

import com.google.gson.annotations.SerializedName

/**
 * Measurement settings from the back end's config call. A missing field keeps the engine's
 * default.
 */
internal data class SdkConfig(
    @SerializedName("bufferSize") val bufferSize: Int? = null,
    @SerializedName("durationMs") val durationMs: Long? = null,
    @SerializedName("maxFileBytes") val maxFileBytes: Int? = null,
    @SerializedName("sampleIntervalMs") val sampleIntervalMs: Long? = null,
    @SerializedName("threads") val threads: Threads? = null,
) {
    internal data class Threads(
        @SerializedName("minThreads") val minThreads: Int? = null,
        @SerializedName("maxThreads") val maxThreads: Int? = null,
        @SerializedName("mediumThresholdBps") val mediumThresholdBps: Long? = null,
        @SerializedName("highThresholdBps") val highThresholdBps: Long? = null,
    )
}

/** One throughput sample (bits per second despite the name) during a speed test. */
internal data class SpeedSample(
    @SerializedName("mbps") val mbps: Long,
    @SerializedName("threadCount") val threadCount: Int,
    @SerializedName("elapsedMs") val elapsedMs: Long,
)
