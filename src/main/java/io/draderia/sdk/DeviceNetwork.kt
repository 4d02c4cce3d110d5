package io.draderia.sdk

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so partially detected network information can still be built.
 */
internal data class DeviceNetwork(
    // Detected connection type.
    @SerializedName("connectionType")
    val connectionType: ConnectionType? = null,
    // IP address of the device.
    @SerializedName("ip")
    val ip: String? = null,
    @SerializedName("isp")
    val isp: IspInfo? = null,
    // Whether a VPN is in use.
    @SerializedName("isVpn")
    val isVpn: Boolean? = null
)
