package io.draderia.sdk

import com.google.gson.annotations.SerializedName

/** Radio technology of a cell record. */
enum class FrameType { GSM, WCDMA, LTE, CDMA, NR, TD_SCDMA }

/**
 * One registered cell, for every radio technology: fields a technology lacks stay null.
 */
data class CellInfoModel(
    @SerializedName("frameType") val frameType: FrameType,
    @SerializedName("cellId") val cellId: Long? = null,
    @SerializedName("lac") val lac: Int? = null,
    @SerializedName("tac") val tac: Int? = null,
    @SerializedName("arfcn") val arfcn: Int? = null,
    @SerializedName("physicalCellId") val physicalCellId: Int? = null,
    @SerializedName("bands") val bands: List<Int>? = null,
    @SerializedName("bandwidth") val bandwidth: Int? = null,
    @SerializedName("additionalPlmns") val additionalPlmns: List<String>? = null,
    @SerializedName("mccString") val mccString: String? = null,
    @SerializedName("mncString") val mncString: String? = null,
    @SerializedName("operatorName") val operatorName: String? = null,
    @SerializedName("operatorNameShort") val operatorNameShort: String? = null,
    @SerializedName("dbm") val dbm: Int? = null,
    @SerializedName("rssi") val rssi: Int? = null,
    @SerializedName("rsrp") val rsrp: Int? = null,
    @SerializedName("rsrq") val rsrq: Int? = null,
    @SerializedName("rssnr") val rssnr: Int? = null,
    @SerializedName("cqi") val cqi: Int? = null,
    @SerializedName("timingAdvance") val timingAdvance: Int? = null,
    @SerializedName("bitErrorRate") val bitErrorRate: Int? = null,
    @SerializedName("signalStrengthRscp") val signalStrengthRscp: Int? = null,
    @SerializedName("ecNo") val ecNo: Int? = null,
    @SerializedName("ssRsrp") val ssRsrp: Int? = null,
    @SerializedName("ssRsrq") val ssRsrq: Int? = null,
    @SerializedName("ssSinr") val ssSinr: Int? = null,
    @SerializedName("csiRsrp") val csiRsrp: Int? = null,
    @SerializedName("csiRsrq") val csiRsrq: Int? = null,
    @SerializedName("csiSinr") val csiSinr: Int? = null,
    @SerializedName("networkId") val networkId: Int? = null,
    @SerializedName("systemId") val systemId: Int? = null,
    @SerializedName("baseStationLatitude") val baseStationLatitude: Int? = null,
    @SerializedName("baseStationLongitude") val baseStationLongitude: Int? = null,
    @SerializedName("evdoDbm") val evdoDbm: Int? = null,
)
