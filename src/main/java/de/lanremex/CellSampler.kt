package de.lanremex

import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthWcdma
import android.telephony.TelephonyManager
import com.google.android.gms.tasks.OnFailureListener
import de.valrolin.data.impl.CellRecord
import de.valrolin.data.impl.DoubleField

/**
 * modeA 0 handles NR cells and any other value handles WCDMA cells. The input is cast to that
 * mode's cell type, so a mismatched CellInfo or CellSignalStrength throws ClassCastException.
 */
class CellSampler(val modeA: Int) : RecordReader, OnFailureListener, CdmaCellMapper {

    /**
     * A signal-strength update carries no cell identity, so the cell id and area code come from
     * the slot's cell location.
     */
    override fun createSignalSample(slot: Int, telephonyManager: TelephonyManager, css: CellSignalStrength, cellIndex: Int): CellRecord {
        val cellLocation = SignalUtils.getCellLocationForSlot(telephonyManager, slot)

        val ci = CellularInfo.cellId(cellLocation)
        val tac = CellularInfo.areaCode(cellLocation)

        // Int.MIN_VALUE marks an unknown id. It is mapped to Long.MIN_VALUE so that widening keeps
        // the marker rather than recording -2147483648 as a real id.
        val cid = if (ci == Int.MIN_VALUE) Long.MIN_VALUE else ci.toLong()

        when (this.modeA) {
            0 -> {
                val signalStrength = css as CellSignalStrengthNr
                CompatUtils.readCsiRsrq(signalStrength)
                // The bounds passed are CSI SINR -23..23, SS-RSRP -140..-45, SS-RSRQ -20..-3 and
                // SS-SINR -23..40.
                val csiRsrq = SignalUtils.clampShort(signalStrength.csiSinr, (-23).toShort(), 23.toShort())
                val ssRsrp = SignalUtils.clampShort(signalStrength.ssRsrp, (-140).toShort(), (-45).toShort())
                val ssRsrq = SignalUtils.clampShort(signalStrength.ssRsrq, (-20).toShort(), (-3).toShort())
                val ssSinr = SignalUtils.clampShort(signalStrength.ssSinr, (-23).toShort(), 40.toShort())
                val reg = NetworkState(slot)

                val isRegi = DeviceInfo.isUsing5G()
                val mode = CellConnectionState.UNKNOWN

                // SS-RSRP and SS-RSRQ fill both the generic signal slots and the NR slots. Slots
                // that NR does not report get the MIN_VALUE of their type.
                return CellRecord(
                    slot.toByte(),
                    CellularInfo.nwTechnology(telephonyManager),
                    NetworkType3.NR,
                    telephonyManager.getNetworkOperatorName(),
                    CellularInfo.networkMcc(telephonyManager),
                    CellularInfo.networkMnc(telephonyManager),
                    ssRsrp,
                    ssRsrq,
                    cid,
                    reg.channelNumber,
                    tac, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
                    Short.MIN_VALUE, csiRsrq, Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE, ssSinr, ssRsrp, ssRsrq, Integer.MIN_VALUE,
                    reg.endcAvail,
                    reg.nrAvail,
                    reg.dcnrRestr,
                    reg.nrMode,
                    isRegi,
                    reg.carrierAggr,
                    reg.cellId, null, reg.bandwidths,
                    cellIndex,
                    CellEventType.CELL_SIGNAL_STRENGTH,
                    mode
                )
            }
            else -> {
                // 268435455 is 2^28 - 1, the largest 28-bit UTRAN cell id.
                val cellIdValue = SignalUtils.isValidInt(ci, 268435455)
                // BER is read by key "ber" from the key=value text of the strength's toString.
                val map = SignalUtils.parseKeyValues(css.toString())
                val rscp = SignalUtils.toDbm(css.dbm)
                val ber = SignalUtils.parseShortValue(map, "ber")
                val reg = NetworkState(slot)
                val mcc = CellularInfo.networkMcc(telephonyManager)
                val mnc = CellularInfo.networkMnc(telephonyManager)
                val operatorName = telephonyManager.getNetworkOperatorName()
                val technology = CellularInfo.nwTechnology(telephonyManager)

                return buildRecord(
                    slot, mcc, mnc, operatorName, technology,
                    cellIdValue, rscp, ber, tac, Short.MIN_VALUE, reg.channelNumber, telephonyManager, cellIndex,
                    CellEventType.CELL_SIGNAL_STRENGTH, CellConnectionState.UNKNOWN
                )
            }
        }
    }

    /**
     * A non-null cellSignalStrength overrides the strength held in cellInfo. When it is null, the
     * strength in cellInfo is used.
     */
    override fun createCellSample(
        slot: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo, cellSignalStrength: CellSignalStrength?,
        cellIndex: Int
    ): CellRecord {
        when (this.modeA) {
            0 -> {
                val info = (cellInfo as CellInfoNr)
                val cellIdentity: CellIdentityNr = (info.cellIdentity as CellIdentityNr)

                val signalStrength: CellSignalStrengthNr =
                    if (cellSignalStrength == null)
                        (info.cellSignalStrength as CellSignalStrengthNr)
                    else
                        (cellSignalStrength as CellSignalStrengthNr)

                // 3279165 is the highest NR-ARFCN.
                val nrarfcn = SignalUtils.isValidInt(cellIdentity.nrarfcn, 3279165)
                val tac = SignalUtils.isValidInt(cellIdentity.tac, 65535)
                val rawNci = cellIdentity.nci

                // Long.MAX_VALUE marks an unavailable NCI
                val nci = if (rawNci == Long.MAX_VALUE) Long.MIN_VALUE else rawNci
                // NR has 1008 physical cell ids, 0..1007.
                val pci = SignalUtils.clampShort(cellIdentity.pci, 0.toShort(), 1007.toShort())
                CompatUtils.readCsiRsrq(signalStrength)
                val csiSinr = SignalUtils.clampShort(signalStrength.csiSinr, (-23).toShort(), 23.toShort())
                val ssRsrp = SignalUtils.clampShort(signalStrength.ssRsrp, (-140).toShort(), (-45).toShort())
                val ssRsrq = SignalUtils.clampShort(signalStrength.ssRsrq, (-20).toShort(), (-3).toShort())
                val ssSinr = SignalUtils.clampShort(signalStrength.ssSinr, (-23).toShort(), 40.toShort())
                // CellIdentityNr.getBands exists from API 31. Only the first band is kept, and an
                // empty list or an older release gives Integer.MIN_VALUE.
                val band = if (Build.VERSION.SDK_INT >= 31) {
                    if (cellIdentity.bands.size != 0) {
                        cellIdentity.bands[0]
                    } else {
                        Integer.MIN_VALUE
                    }
                } else {
                    Integer.MIN_VALUE
                }

                val net = NetworkState(slot)
                Log2.debugFormat("NCsysStateDevCellsNr", "5G: ${net}")

                val mcc = cellIdentity.mccString
                val mnc = cellIdentity.mncString
                // getAdditionalPlmns exists from API 30. Older releases, or a null collection,
                // give null.
                val additionalPlmns = if (Build.VERSION.SDK_INT >= 30) {
                    val collection: Collection<String>? = cellIdentity.additionalPlmns
                    if (collection != null) {
                        collection.toTypedArray()
                    } else {
                        null
                    }
                } else {
                    null
                }

                // A digit-only name is not a readable operator name, so the TelephonyManager
                // operator name replaces it.
                var alphaName = SupportUtils.extractAlphaName(cellIdentity.toString())
                if (SupportUtils.isNumericString(alphaName)) {
                    alphaName = telephonyManager.getNetworkOperatorName()
                }

                val using5G = DeviceInfo.isUsing5G()

                // getCellConnectionStatus exists from API 28. Older releases report UNKNOWN.
                val connectionState: CellConnectionState =
                    if (Build.VERSION.SDK_INT >= 28)
                        CellConnectionState.fromStatus(info.cellConnectionStatus)
                    else
                        CellConnectionState.UNKNOWN

                return CellRecord(
                    slot.toByte(),
                    CellularInfo.nwTechnology(telephonyManager),
                    NetworkType3.NR,
                    alphaName,
                    mcc, mnc,
                    ssRsrp, ssRsrq, nci, nrarfcn, tac,
                    Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
                    pci, csiSinr,
                    Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE,
                    ssSinr, ssRsrp, ssRsrq, band,
                    net.endcAvail, net.nrAvail, net.dcnrRestr, net.nrMode, using5G, net.carrierAggr,
                    net.cellId, additionalPlmns, net.bandwidths,
                    cellIndex,
                    CellEventType.CELL_INFO, connectionState
                )
            }
            else -> {
                val wcdma: CellInfoWcdma = (cellInfo as CellInfoWcdma)

                // getMccString and getMncString exist from API 28. Before that, the integer codes
                // are formatted, and the MNC formatting also takes the MCC string.
                val useG = Build.VERSION.SDK_INT >= 28

                val cellIdentityWcdma: CellIdentityWcdma = wcdma.cellIdentity

                val signalStrength: CellSignalStrengthWcdma =
                    if (cellSignalStrength == null)
                        wcdma.cellSignalStrength
                    else
                        (cellSignalStrength as CellSignalStrengthWcdma)

                // getUarfcn exists from API 24.
                val uarfcn = if (Build.VERSION.SDK_INT >= 24) SignalUtils.isValidInt(cellIdentityWcdma.uarfcn, 65535) else Integer.MIN_VALUE
                val cid = SignalUtils.isValidInt(cellIdentityWcdma.cid, 268435455)
                val lac = SignalUtils.isValidInt(cellIdentityWcdma.lac, 65535)
                val psc = SignalUtils.clampShort(cellIdentityWcdma.psc, 0.toShort(), 511.toShort())
                val map = SignalUtils.parseKeyValues(signalStrength.toString())
                val rscp = SignalUtils.toDbm(signalStrength.dbm)
                val mcc = if (useG) cellIdentityWcdma.mccString else MobileCodes.formatNonZero(cellIdentityWcdma.mcc)
                val mnc = if (useG) cellIdentityWcdma.mncString else MobileCodes.formatWithPrefix(cellIdentityWcdma.mnc, mcc)
                val ber = SignalUtils.parseShortValue(map, "ber")

                var alphaName = SupportUtils.extractAlphaName(cellIdentityWcdma.toString())
                val connectionState: CellConnectionState =
                    if (Build.VERSION.SDK_INT >= 28)
                        CellConnectionState.fromStatus(wcdma.cellConnectionStatus)
                    else
                        CellConnectionState.UNKNOWN

                if (SupportUtils.isNumericString(alphaName)) {
                    alphaName = telephonyManager.getNetworkOperatorName()
                }

                val technology = CellularInfo.nwTechnology(telephonyManager)

                return buildRecord(
                    slot, mcc, mnc, alphaName, technology,
                    cid, rscp, ber, lac, psc, uarfcn, telephonyManager, cellIndex,
                    CellEventType.CELL_INFO, connectionState
                )
            }
        }
    }

    override fun index(): Int {
        return 65
    }

    /**
     * Nothing is returned here; the sample is queued to SampleQueue. Only the strength inside
     * cellInfo is used. A null cellInfo fails the non-null cast with an exception.
     */
    override fun recordCellInfo(telephonyManager: TelephonyManager?, cellInfo: CellInfo?) {
        when (this.modeA) {
            0 -> {
                val cellInfoNr = (cellInfo as CellInfoNr)
                val cellIdentity = (cellInfoNr.cellIdentity as CellIdentityNr)
                val cellSignalStrength = (cellInfoNr.cellSignalStrength as CellSignalStrengthNr)

                val nrarfcn = SignalUtils.isValidInt(cellIdentity.nrarfcn, 3279165)
                val tac = SignalUtils.isValidInt(cellIdentity.tac, 65535)
                val rawNci = cellIdentity.nci
                // Long.MAX_VALUE marks an unavailable NCI and is stored as Long.MIN_VALUE, as in
                // createCellSample.
                val nci = if (rawNci == Long.MAX_VALUE) Long.MIN_VALUE else rawNci
                val pci = SignalUtils.clampShort(cellIdentity.pci, 0.toShort(), 1007.toShort())
                CompatUtils.readCsiRsrq(cellSignalStrength)
                // These bounds differ from createCellSample for CSI SINR (-23..40) and SS-RSRQ
                // (-43..20).
                val csiSinr = SignalUtils.clampShort(cellSignalStrength.csiSinr, (-23).toShort(), 40.toShort())
                val ssRsrp = SignalUtils.clampShort(cellSignalStrength.ssRsrp, (-140).toShort(), (-45).toShort())
                val ssRsrq = SignalUtils.clampShort(cellSignalStrength.ssRsrq, (-43).toShort(), 20.toShort())
                val ssSinr = SignalUtils.clampShort(cellSignalStrength.ssSinr, (-23).toShort(), 40.toShort())
                val mcc = cellIdentity.mccString
                val mnc = cellIdentity.mncString
                val cellBasic = if (Build.VERSION.SDK_INT >= 28) {
                    CellConnectionState.fromStatus(cellInfoNr.cellConnectionStatus)
                } else {
                    CellConnectionState.UNKNOWN
                }

                SampleQueue.addSample(
                    NetworkType3.NR, mcc, mnc, ssRsrp,
                    ssRsrq, nci, nrarfcn, tac, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, pci,
                    csiSinr, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, ssSinr,
                    ssRsrp, ssRsrq, cellBasic
                )
            }
            else -> {
                val statusService = (cellInfo as CellInfoWcdma)
                val useMccString = Build.VERSION.SDK_INT >= 28

                val cellInfoWcdma: CellIdentityWcdma = statusService.cellIdentity
                val psc = SignalUtils.toShortOrMin(cellInfoWcdma.psc)
                val cellSignalStrength: CellSignalStrengthWcdma = statusService.cellSignalStrength
                val rscp = SignalUtils.toShortOrMin(cellSignalStrength.dbm)
                val uarfcn = if (Build.VERSION.SDK_INT >= 24) {
                    SignalUtils.nullIfMaxValue(cellInfoWcdma.uarfcn)
                } else {
                    Integer.MIN_VALUE
                }
                val mobileCountryCodeNonZero = if (useMccString) cellInfoWcdma.mccString
                else MobileCodes.formatNonZero(cellInfoWcdma.mcc)
                val mobileNetworkCodeStr = if (useMccString) cellInfoWcdma.mncString
                else MobileCodes.formatWithPrefix(cellInfoWcdma.mnc, mobileCountryCodeNonZero)
                val lac = SignalUtils.isValidInt(cellInfoWcdma.lac, 65535)
                val cid = SignalUtils.isValidLong(cellInfoWcdma.cid, 268435455)
                val cellConnectionStatus = if (Build.VERSION.SDK_INT >= 28) {
                    CellConnectionState.fromStatus(statusService.cellConnectionStatus)
                } else CellConnectionState.UNKNOWN
                SampleQueue.addSample(
                    NetworkType3.WCDMA, mobileCountryCodeNonZero, mobileNetworkCodeStr,
                    rscp, Short.MIN_VALUE, cid, uarfcn, lac, Short.MIN_VALUE, Short.MIN_VALUE, psc, Short.MIN_VALUE,
                    Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
                    Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, cellConnectionStatus
                )
            }
        }
    }

    // This reader holds no stored values; every field reads as empty.
    override fun readByte(readByte: Sized): Byte {
        return 0
    }

    override fun readShortArray(list: Sized): ShortArray? {
        return null
    }

    override fun readLongArray(isArray: Sized): LongArray? {
        return null
    }

    override fun readFloatArray(followSet: Sized): FloatArray? {
        return null
    }

    override fun <E : Enum<*>?> readEnum(followSet: Sized, followSetValue: Class<E>): E {
        // Returns the first constant of the enum class. For a non-enum class, enumConstants is
        // null and the cast throws.
        return followSetValue.enumConstants?.get(0) as E
    }

    override fun readShort(followSet: Sized): Short {
        return 0
    }

    override fun readInt(isInt: Sized): Int {
        return 0
    }

    override fun readFloatValue(followSet: Sized): Float {
        return 0.0f
    }

    override fun readBool(isBoolean: Sized): Boolean {
        return false
    }

    override fun readBoolean(): Boolean? {
        return null
    }

    override fun readLongValue(longValue: Sized): Long {
        return 0L
    }

    override fun readLong(isLong: Sized): Long {
        return 0L
    }

    override fun readString(): String? {
        return null
    }

    override fun readDouble(d2: DoubleField): Double {
        return 0.0
    }

    override fun readStringArray(): Array<String>? {
        return null
    }

    override fun readFloat(f: Sized): Float {
        return 0.0f
    }

    override fun readStringArrayField(strArrayField: Sized): Array<String>? {
        return null
    }

    override fun readTextField(textField: Sized): String? {
        return null
    }

    override fun <E : Enum<*>?> readEnumArray(field: Sized, clazz: Class<E>): Array<E>? {
        return null
    }

    override fun readIntArray(field: Sized): IntArray? {
        return null
    }

    override fun readStringField(field: Sized): String? {
        return null
    }

    override fun readOwnText(): String? {
        return null
    }

    override fun readKey(): String? {
        return null
    }

    /**
     * Only logs the failure; nothing is rethrown or retried.
     */
    override fun onFailure(exception: Exception) {
        Log2.warn("GeofenceHelper", "removeGeofences() - Failure on geofence removing")
    }

    companion object {
        /**
         * Shared instances; modeA is fixed at construction.
         */
        @JvmField
        val nrInstance = CellSampler(0)

        @JvmField
        val wcdmaInstance = CellSampler(1)

        // Builds a WCDMA record; fields that WCDMA does not report are set to their MIN_VALUE.
        @JvmStatic
        fun buildRecord(
            cellDatum: Int, cellSignalStrength: String?, dataCellMapper: String?, bms2: String?,
            cellularInfoA: NetworkType4, cellId: Int, rscp: Short, ber: Short, lac: Int,
            psc: Short, uarfcn: Int, telephonyManager: TelephonyManager, cellIndex: Int,
            cellInfoWcdma: CellEventType, tracker: CellConnectionState
        ): CellRecord {
            // Same mapping as createSignalSample: Int.MIN_VALUE becomes Long.MIN_VALUE, and any
            // other id is widened unchanged.
            val cid: Long
            if (cellId == Integer.MIN_VALUE) {
                cid = Long.MIN_VALUE
            } else {
                cid = cellId.toLong()
            }
            // The NR availability fields come from the slot's network state even for a WCDMA
            // record. The NR cell id, PLMN list and band list stay empty.
            val net = NetworkState(cellDatum)
            Log2.debugFormat("NCsysStateDevCellsWcdma", "5G: ${net}")
            val using5G = DeviceInfo.isUsing5G()

            return CellRecord(
                cellDatum.toByte(),
                cellularInfoA,
                NetworkType3.WCDMA,
                bms2,
                cellSignalStrength,
                dataCellMapper,
                rscp, Short.MIN_VALUE, cid, uarfcn, lac, ber, Short.MIN_VALUE, psc, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Integer.MIN_VALUE,
                net.endcAvail, net.nrAvail, net.dcnrRestr, net.nrMode, using5G, net.carrierAggr, Long.MIN_VALUE, null, null, cellIndex, cellInfoWcdma, tracker
            )
        }
    }
}
