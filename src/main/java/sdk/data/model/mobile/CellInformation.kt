package sdk.data.model.mobile

/**
 * One registered cell. type is "NR", "LTE", "WCDMA", "GSM", "CDMA" or "TD-SCDMA"; every value the
 * technology or the release does not report stays null.
 */
data class CellInformation(
    val type: String,
    val mcc: String? = null,
    val mnc: String? = null,
    val operatorNameLong: String? = null,
    val opreatorNameShort: String? = null,
    val additionalPlmns: List<String>? = null,
    val level: Int? = null,
    val areaCode: Int? = null,
    val cellId: Long? = null,
    val pci: Int? = null,
    val arfcn: Int? = null,
    val bandwidth: Int? = null,
    val bands: List<Int>? = null,
    val ssRsrp: Int? = null,
    val ssRsrq: Int? = null,
    val ssSinr: Int? = null,
    val csiRsrp: Int? = null,
    val csiRsrq: Int? = null,
    val csiSinr: Int? = null,
    val rsrp: Int? = null,
    val rsrq: Int? = null,
    val rssnr: Int? = null,
    val cqi: Int? = null,
    val timingAdvance: Int? = null,
    val ecno: Int? = null,
    val bitErrorRate: Int? = null,
    val sidInCdma: Int? = null,
    val nidInCdma: Int? = null,
    val bsidInCdma: Int? = null,
    val cdmaLevel: Int? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
)
