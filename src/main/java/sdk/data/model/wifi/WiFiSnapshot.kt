package sdk.data.model.wifi

import android.net.wifi.SupplicantState
import sdk.data.enums.wifi.WiFiStandard

/** The rx/tx link speeds are set afterwards, only from API 30. */
data class WiFiSnapshot(
    val ageMs: Long,
    val isConnected: Boolean,
    val ssid: String?,
    val bssid: String?,
    val standard: WiFiStandard,
    val rssi: Int,
    val frequencyMHz: Int,
    val channelWidthMHz: Int?,
    val security: String?,
    val scanResultCount: Int,
    val nearbyAps: List<NearbyAP>,
    val supplicantState: SupplicantState?,
    val linkSpeedMbps: Int?,
) {
    var linkSpeedRx: Int? = null
    var linkSpeedTx: Int? = null
    var linkSpeedRxMax: Int? = null
    var linkSpeedTxMax: Int? = null
}
