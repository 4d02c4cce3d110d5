package com.ixdatra.config.models

import com.google.gson.annotations.SerializedName
import com.ixdatra.error.models.ErrorCollectorConfig
import com.ixdatra.ping.models.PingConfig

/**
 * The SDK's settings from the back end: pings, error reports and each adapter's extras (by id).
 */
internal data class ConfigResponse(
    @SerializedName("ping") val ping: PingConfig? = null,
    @SerializedName("error") val error: ErrorCollectorConfig? = null,
    @SerializedName("adapters") val adapters: Map<String, Map<String, Any?>>? = null,
)
