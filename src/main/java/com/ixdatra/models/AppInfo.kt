package com.ixdatra.models

import com.google.gson.annotations.SerializedName

/**
 * The app as the back end sees it (the "client" of every request).
 */
data class AppInfo(
    @SerializedName("packageName") val packageName: String,
    @SerializedName("status") val status: StatusFlags,
    @SerializedName("isForeground") val isForeground: Boolean,
    @SerializedName("installer") val installer: String?,
    @SerializedName("certificatesSHA256") val certificatesSHA256: List<String>,
    @SerializedName("grantedPermissions") val grantedPermissions: List<String>,
    @SerializedName("allPermissions") val allPermissions: List<String>,
    @SerializedName("versionCode") val versionCode: Long?,
    @SerializedName("versionName") val versionName: String?,
)

data class DeviceInfo(
    @SerializedName("country") val country: String,
    @SerializedName("device") val device: String,
    @SerializedName("isEmulator") val isEmulator: Boolean,
    @SerializedName("fingerprint") val fingerprint: String,
    @SerializedName("language") val language: String,
    @SerializedName("manufacturer") val manufacturer: String,
    @SerializedName("model") val model: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("release") val release: String,
    @SerializedName("sdk") val sdk: Int,
    @SerializedName("timezone") val timezone: String,
)

data class NetworkState(
    @SerializedName("connectionType") val connectionType: com.ixdatra.net.NetworkType?,
    @SerializedName("isTransportVPN") val isTransportVPN: Boolean?,
)

data class StatusFlags(
    @SerializedName("isAndroidxCorePresent") val isAndroidxCorePresent: Boolean,
    @SerializedName("hasFlagB") val hasFlagB: Boolean,
    @SerializedName("hasFlagC") val hasFlagC: Boolean,
    @SerializedName("hasFlagD") val hasFlagD: Boolean,
    @SerializedName("hasFlagE") val hasFlagE: Boolean,
)

/** One partner adapter: its id, version and extras (content). */
data class AdapterInfo(
    @SerializedName("content") val content: Extras,
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: String,
)
