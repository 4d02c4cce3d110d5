package com.ixdatra.ping.models

import com.google.gson.annotations.SerializedName

/**
 * Null enabled means pings stay off; null interval falls back to 12 hours.
 */
internal data class PingConfig(
    //True if pings should run
    @SerializedName("enabled") val enabled: Boolean? = null,

    //The interval (in minutes) between runs
    @SerializedName("interval") val interval: Long? = null,

    @SerializedName("requireLocation") val requireLocation: Boolean? = null,
)
