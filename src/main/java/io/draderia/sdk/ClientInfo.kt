/*
 * Holds client attributes under the JSON names given by SerializedName. Every field is nullable,
 * so a missing value is carried as null.
 */
package io.draderia.sdk

import com.google.gson.annotations.SerializedName

@Suppress("unused")
internal data class ClientInfo(
    @SerializedName("features")
    private val features: LocationPermissionState?,
    @SerializedName("sessionDuration")
    private val sessionDuration: Long?,
    @SerializedName("state")
    private val state: AppState?,
    @SerializedName("version")
    private val version: Long?,
    @SerializedName("versionName")
    private val versionName: String?,
)
