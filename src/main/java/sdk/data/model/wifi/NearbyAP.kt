package sdk.data.model.wifi

import sdk.data.enums.wifi.WiFiStandard

data class NearbyAP(
    val bssid: String?,
    val ssid: String,
    val rssi: Int,
    val standard: WiFiStandard,
    val frequencyMHz: Int,
    val channelWidthMHz: Int?,
    val security: String?,
)
