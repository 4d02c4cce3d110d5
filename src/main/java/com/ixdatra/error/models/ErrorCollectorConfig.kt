/*
 * Gson-mapped config flag; enabled stays null when the JSON omits it.
 */
package com.ixdatra.error.models

import com.google.gson.annotations.SerializedName

data class ErrorCollectorConfig(
    @SerializedName("enabled")
    val enabled: Boolean? = null
)
