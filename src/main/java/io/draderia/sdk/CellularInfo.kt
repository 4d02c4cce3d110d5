package io.draderia.sdk

import com.google.gson.annotations.SerializedName

/** The device's cellular state: registered network, SIM and serving cells. */
data class CellularInfo(
    @SerializedName("cellBandwidths") val cellBandwidths: List<Int>?,
    @SerializedName("cellInfo") val cellInfo: List<CellInfoModel>?,
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("dataState") val dataState: DataState?,
    @SerializedName("dataRoamingEnabled") val dataRoamingEnabled: Boolean?,
    @SerializedName("duplexMode") val duplexMode: DuplexMode2?,
    @SerializedName("mcc") val mcc: String?,
    @SerializedName("mnc") val mnc: String?,
    @SerializedName("isDataEnabled") val isDataEnabled: Boolean?,
    @SerializedName("networkType") val networkType: NetworkType4?,
    @SerializedName("networkOperatorName") val networkOperatorName: String?,
    @SerializedName("isNetworkRoaming") val isNetworkRoaming: Boolean?,
    @SerializedName("registrationState") val registrationState: RegistrationState?,
    @SerializedName("simCountryIso") val simCountryIso: String?,
    @SerializedName("simMccString") val simMccString: String?,
    @SerializedName("simMncString") val simMncString: String?,
    @SerializedName("simOperatorName") val simOperatorName: String?,
    @SerializedName("simSubscriptions") val simSubscriptions: List<SimSubscription>?,
)

/** One active SIM subscription. */
data class SimSubscription(
    @SerializedName("carrierName") val carrierName: String?,
    @SerializedName("countryIso") val countryIso: String?,
    @SerializedName("isEmbedded") val isEmbedded: Boolean?,
    @SerializedName("mccString") val mccString: String?,
    @SerializedName("mncString") val mncString: String?,
    @SerializedName("isDataEnabled") val isDataEnabled: Boolean,
    @SerializedName("simSlotIndex") val simSlotIndex: Int,
    @SerializedName("simStatus") val simStatus: SimStatus,
    @SerializedName("subscriptionId") val subscriptionId: Int,
)

enum class SimStatus { ABSENT, UNKNOWN, AIRPLANE_MODE, IN_SERVICE, OUT_OF_SERVICE, EMERGENCY_ONLY, POWER_OFF }

/** TelephonyManager.NETWORK_TYPE_* values. */
enum class NetworkType4(val value: Int) {
    UNKNOWN(0), GPRS(1), EDGE(2), UMTS(3), CDMA(4), EVDO_0(5), EVDO_A(6), RTT_1X(7), HSDPA(8), HSUPA(9),
    HSPA(10), IDEN(11), EVDO_B(12), LTE(13), EHRPD(14), HSPAP(15), GSM(16), TD_SCDMA(17), IWLAN(18), NR(20);

    companion object {
        fun fromValue(value: Int): NetworkType4? = entries.firstOrNull { it.value == value }
    }
}

/** TelephonyManager.DATA_* values. */
enum class DataState(val value: Int) {
    UNKNOWN(-1), DISCONNECTED(0), CONNECTING(1), CONNECTED(2), SUSPENDED(3), DISCONNECTING(4),
    HANDOVER_IN_PROGRESS(5);

    companion object {
        fun fromValue(value: Int): DataState? = entries.firstOrNull { it.value == value }
    }
}

/** ServiceState.DUPLEX_MODE_* values. */
enum class DuplexMode2(val value: Int) {
    UNKNOWN(0), FDD(1), TDD(2);

    companion object {
        fun fromValue(value: Int): DuplexMode2? = entries.firstOrNull { it.value == value }
    }
}

/** ServiceState.STATE_* values. */
enum class RegistrationState(val value: Int) {
    IN_SERVICE(0), OUT_OF_SERVICE(1), EMERGENCY_ONLY(2), POWER_OFF(3);

    companion object {
        fun fromValue(value: Int): RegistrationState? = entries.firstOrNull { it.value == value }
    }
}
