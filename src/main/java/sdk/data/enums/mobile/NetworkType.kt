package sdk.data.enums.mobile

import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager

/**
 * Radio access technology of the data connection, with the display overrides (LTE_CA, NR_NSA, ...)
 * that TelephonyDisplayInfo reports on top of LTE or NR.
 */
enum class NetworkType {
    UNKNOWN, GPRS, EDGE, UMTS, CDMA, EVDO_0, EVDO_A, RTT_1X, HSDPA, HSUPA, HSPA, IDEN, EVDO_B, LTE, EHRPD,
    HSPAP, GSM, TD_SCDMA, IWLAN, NR, LTE_CA, LTE_ADVANCED_PRO, NR_NSA, NR_NSA_MMWAVE, NR_ADVANCED;

    companion object {
        /** Maps TelephonyManager.NETWORK_TYPE_* (LTE_CA is 19); anything else is UNKNOWN. */
        fun fromInt(value: Int): NetworkType = when (value) {
            TelephonyManager.NETWORK_TYPE_GPRS -> GPRS
            TelephonyManager.NETWORK_TYPE_EDGE -> EDGE
            TelephonyManager.NETWORK_TYPE_UMTS -> UMTS
            TelephonyManager.NETWORK_TYPE_CDMA -> CDMA
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> EVDO_0
            TelephonyManager.NETWORK_TYPE_EVDO_A -> EVDO_A
            TelephonyManager.NETWORK_TYPE_1xRTT -> RTT_1X
            TelephonyManager.NETWORK_TYPE_HSDPA -> HSDPA
            TelephonyManager.NETWORK_TYPE_HSUPA -> HSUPA
            TelephonyManager.NETWORK_TYPE_HSPA -> HSPA
            TelephonyManager.NETWORK_TYPE_IDEN -> IDEN
            TelephonyManager.NETWORK_TYPE_EVDO_B -> EVDO_B
            TelephonyManager.NETWORK_TYPE_LTE -> LTE
            TelephonyManager.NETWORK_TYPE_EHRPD -> EHRPD
            TelephonyManager.NETWORK_TYPE_HSPAP -> HSPAP
            TelephonyManager.NETWORK_TYPE_GSM -> GSM
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> TD_SCDMA
            TelephonyManager.NETWORK_TYPE_IWLAN -> IWLAN
            19 -> LTE_CA
            TelephonyManager.NETWORK_TYPE_NR -> NR
            else -> UNKNOWN
        }

        /** Maps TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_*; NONE and unknown values are UNKNOWN. */
        fun fromOverrideNetworkType(value: Int): NetworkType = when (value) {
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA -> LTE_CA
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO -> LTE_ADVANCED_PRO
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA -> NR_NSA
            4 -> NR_NSA_MMWAVE
            5 -> NR_ADVANCED
            else -> UNKNOWN
        }
    }
}
