/*
 * Turns Android GSM cell data into sample records, using a different source for each entry point.
 * createCellSample and recordCellInfo read identity and signal values from a CellInfoGsm.
 * createSignalSample has only a signal-strength object, so it takes cell location, operator codes
 * and name from the TelephonyManager. createSignalSample and createCellSample both finish through
 * buildSample, which returns a CellRecord; recordCellInfo returns nothing and hands its values to
 * SampleQueue.addSample. Values that the API level or the source can't supply are carried as
 * MIN_VALUE sentinels or UNKNOWN.
 */
package de.lanremex

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthGsm
import android.telephony.TelephonyManager
import de.valrolin.data.impl.CellRecord

/** GSM cell reader and sampler using Android Telephony APIs. */
object GsmCellReader : CdmaCellMapper {

    @JvmStatic
    fun buildSample(
        subscriptionId: Int,
        mcc: String?,
        mnc: String?,
        operatorName: String?,
        networkType: NetworkType4,
        cellId: Int,
        rssi: Short,
        bitErrorRate: Short,
        lac: Int,
        channelNumber: Int,
        bsic: Short,
        neighbors: Int,
        cellEvent: CellEventType,
        connectionStatus: CellConnectionState
    ): CellRecord {
        // Only the GSM fields come from the arguments; every other field is filled with MIN_VALUE,
        // UNKNOWN, NONE or null, and DeviceInfo.isUsing5G() is read on each call. The
        // Int.MIN_VALUE cell id is mapped to Long.MIN_VALUE so the sentinel survives widening:
        // cellId 12345 becomes 12345L, while Int.MIN_VALUE becomes Long.MIN_VALUE.
        return CellRecord(
            subscriptionId.toByte(), networkType, NetworkType3.GSM, operatorName, mcc, mnc,
            rssi, Short.MIN_VALUE, if (cellId == Int.MIN_VALUE) Long.MIN_VALUE else cellId.toLong(),
            channelNumber, lac, bitErrorRate, bsic,
            Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
            Int.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
            Int.MIN_VALUE, TriState.UNKNOWN, TriState.UNKNOWN, TriState.UNKNOWN,
            NetworkRestriction.NONE, DeviceInfo.isUsing5G(), TriState.UNKNOWN, Long.MIN_VALUE,
            null, null, neighbors, cellEvent, connectionStatus
        )
    }

    @Suppress("DEPRECATION")
    override fun createCellSample(
        subscriptionId: Int,
        telephonyManager: TelephonyManager,
        cellInfo: CellInfo,
        signalStrength: CellSignalStrength?,
        neighbors: Int
    ): CellRecord {
        // The unchecked casts here and below throw ClassCastException unless the caller passes GSM
        // objects.
        val gsm = cellInfo as CellInfoGsm
        // supportBer requires API 29 or newer, while hasApi28 also includes API 28, so on API 28
        // the BER is parsed from text while the identity strings are still used.
        val supportBer = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        val hasApi28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        val identity = gsm.cellIdentity
        // A caller-supplied strength takes precedence over the one embedded in cellInfo.
        val strength = (signalStrength ?: gsm.cellSignalStrength) as CellSignalStrengthGsm
        var mccRaw: String? = null
        var mncRaw: String? = null
        var cid: Int = Int.MIN_VALUE
        var lac: Int = Int.MIN_VALUE
        var arfcn: Int = Int.MIN_VALUE
        var bsic: Short = Short.MIN_VALUE
        var name: String? = null
        @Suppress("DEPRECATION") var connectionStatus: CellConnectionState = CellConnectionState.UNKNOWN
        // The arfcn and bsic accessors exist from API 24, so on older devices both keep their
        // sentinel defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            arfcn = SignalUtils.isValidInt(identity.arfcn, 0xFFFF)
            bsic = SignalUtils.clampShort(identity.bsic, 0, 63)
        }
        val ber: Short = if (supportBer) {
            SignalUtils.clampShort(strength.bitErrorRate, 0, 7)
        } else {
            // On API 28 and older the BER is taken from the "ber" entry of the parsed toString()
            // text of the strength object, then bounded to 0..7 like the other branch.
            val valueMap = SignalUtils.parseKeyValues(strength.toString())
            SignalUtils.clampShort(SignalUtils.parseShortValue(valueMap, "ber").toInt(), 0, 7)
        }
        // From API 30 the rssi value is used; older devices use dbm.
        val signalLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SignalUtils.toDbm(strength.rssi) else SignalUtils.toDbm(strength.dbm)
        // From API 28 the codes come as strings; older devices format the integer mcc and mnc
        // through MobileCodes, and the mnc formatting also receives the mcc.
        if (hasApi28) {
            mccRaw = identity.mccString
            mncRaw = identity.mncString
            name = SupportUtils.extractAlphaName(identity.toString())
            connectionStatus = CellConnectionState.fromStatus(gsm.cellConnectionStatus)
        } else {
            mccRaw = MobileCodes.formatNonZero(identity.mcc)
            mncRaw = MobileCodes.formatWithPrefix(identity.mnc, mccRaw)
            name = SupportUtils.extractAlphaName(identity.toString())
            connectionStatus = CellConnectionState.UNKNOWN
        }
        // A purely numeric alpha name is replaced with the operator name reported by the
        // TelephonyManager.
        if (SupportUtils.isNumericString(name)) name = telephonyManager.networkOperatorName
        val networkType = NetworkUtil.nwTechnology(telephonyManager)
        // cid and lac are read on every API level.
        cid = SignalUtils.nullIfMaxValue(identity.cid)
        lac = SignalUtils.nullIfMaxValue(identity.lac)
        return buildSample(subscriptionId, mccRaw, mncRaw, name, networkType, cid, signalLevel, ber, lac, arfcn, bsic, neighbors, CellEventType.CELL_INFO, connectionStatus)
    }

    override fun createSignalSample(
        subscriptionId: Int,
        telephonyManager: TelephonyManager,
        css: CellSignalStrength,
        neighbors: Int
    ): CellRecord {
        // Cell id and lac come from the cell location for this subscription, and the channel
        // number from a new NetworkState, because a signal-strength callback carries no cell
        // identity.
        val strength = css as CellSignalStrengthGsm
        val location = SignalUtils.getCellLocationForSlot(telephonyManager, subscriptionId)
        val cid = NetworkUtil.cellId(location)
        val lac = NetworkUtil.lac(location)
        val arfcn = NetworkState(subscriptionId).channelNumber
        var signalLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SignalUtils.toDbm(strength.rssi) else Short.MIN_VALUE
        // Before API 30, or when rssi yields Short.MIN_VALUE, the dbm value is used instead.
        if (signalLevel == Short.MIN_VALUE) signalLevel = SignalUtils.toDbm(strength.dbm)
        val mcc = NetworkUtil.mcc(telephonyManager)
        val mnc = NetworkUtil.mnc(telephonyManager)
        val operator = telephonyManager.networkOperatorName
        val networkType = NetworkUtil.nwTechnology(telephonyManager)
        // Any BER outside 0..7 becomes Short.MIN_VALUE: 3 stays 3, 99 becomes Short.MIN_VALUE.
        val ber = strength.bitErrorRate.toShort().let { if (it > 7 || it < 0) Short.MIN_VALUE else it }
        // BSIC is unavailable on this path, so it is passed as Short.MIN_VALUE with an UNKNOWN
        // connection state.
        return buildSample(subscriptionId, mcc, mnc, operator, networkType, cid, signalLevel, ber, lac, arfcn, Short.MIN_VALUE, neighbors, CellEventType.CELL_SIGNAL_STRENGTH, CellConnectionState.UNKNOWN)
    }

    /**
     * Unlike createCellSample, this always uses the strength embedded in cellInfo, passes cid
     * through isValidLong with a 0xFFFF bound, reads BER only from API 30, and resolves no
     * operator name.
     */
    override fun recordCellInfo(telephonyManager: TelephonyManager, cellInfo: CellInfo) {
        val gsm = cellInfo as CellInfoGsm
        val hasApi28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        val strength = gsm.cellSignalStrength
        val signalLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SignalUtils.toDbm(strength.rssi) else SignalUtils.toDbm(strength.dbm)
        val identity = gsm.cellIdentity
        val cid = SignalUtils.isValidLong(identity.cid, 0xFFFF)
        val ber = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) SignalUtils.toShortOrMin(strength.bitErrorRate) else Short.MIN_VALUE
        var arfcn = Int.MIN_VALUE
        var bsic = Short.MIN_VALUE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            arfcn = SignalUtils.isValidInt(identity.arfcn, 0xFFFF)
            bsic = SignalUtils.clampShort(identity.bsic, 0, 63)
        }
        val mcc: String?
        val mnc: String?
        val connectionStatus: CellConnectionState
        if (hasApi28) {
            mcc = identity.mccString
            mnc = identity.mncString
            connectionStatus = CellConnectionState.fromStatus(gsm.cellConnectionStatus)
        } else {
            mcc = MobileCodes.formatNonZero(identity.mcc)
            mnc = MobileCodes.formatWithPrefix(identity.mnc, mcc)
            connectionStatus = CellConnectionState.UNKNOWN
        }
        val lac = SignalUtils.nullIfMaxValue(identity.lac)
        // The Short.MIN_VALUE arguments after bsic fill the queue's non-GSM fields.
        SampleQueue.addSample(NetworkType3.GSM, mcc, mnc, signalLevel, Short.MIN_VALUE, cid, arfcn, lac, ber, bsic, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, connectionStatus)
    }
}
