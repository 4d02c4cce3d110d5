/*
 * Gson-serialized error report body that pairs a stack trace and version string with adapter,
 * client app and device details.
 */
package com.ixdatra.error.models

import com.google.gson.annotations.SerializedName
import com.ixdatra.models.AdapterInfo
import com.ixdatra.models.AppInfo
import com.ixdatra.models.DeviceInfo

/**
 * Only asset may be null; every other field must be supplied.
 */
internal data class ErrorRequest(
    @SerializedName("adapter")
    val adapter: AdapterInfo,
    @SerializedName("asset")
    val asset: String?,
    @SerializedName("client")
    val client: AppInfo,
    @SerializedName("device")
    val device: DeviceInfo,
    @SerializedName("stackTrace")
    val stackTrace: String,
    @SerializedName("version")
    val version: String
)
