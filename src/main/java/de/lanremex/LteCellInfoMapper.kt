/*
 * Turns an LTE CellInfo, or a bare LTE signal strength, into a CellRecord, or pushes LTE cell
 * values into SampleQueue. createCellSample and recordCellInfo read identity and signal fields
 * directly and pick getters by API level. Below API 26 they parse the signal object's toString()
 * instead. createSignalSample has no cell identity, so it takes location, operator and channel
 * values from the TelephonyManager, the slot's cell location and NetworkState. Both record
 * builders attach the same NetworkState fields for the slot and the DeviceInfo.isUsing5G() result.
 */
package de.lanremex

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoLte
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthLte
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation
import de.valrolin.data.impl.CellRecord

object LteCellInfoMapper : CdmaCellMapper {

    /**
     * Builds a CELL_INFO record for one slot. A non-null signal argument takes precedence over the
     * CellInfo's own signal strength, and servingCell is passed through unchanged.
     */
    override fun createCellSample(slot: Int, tm: TelephonyManager, info: CellInfo, signal: CellSignalStrength?, servingCell: Int): CellRecord {
        // Throws ClassCastException for any CellInfo that is not CellInfoLte. The cast also lets
        // the rest of the method use LTE-only getters.
        info as CellInfoLte
        val hasSSFields = Build.VERSION.SDK_INT >= 26
        val hasPrimaryVal = Build.VERSION.SDK_INT >= 28
        val has5GSupport = Build.VERSION.SDK_INT >= 30
        val cellIdentity = info.cellIdentity
        // The cast comes after the Elvis, so a non-LTE signal argument fails here rather than
        // being ignored.
        val cellSignalStrength = (signal ?: info.cellSignalStrength) as CellSignalStrengthLte
        // The EARFCN getter exists from API 24, and older devices get Int.MIN_VALUE. The raw value
        // goes to SignalUtils.isValidInt with 262143, as TAC goes with 65535 and the cell id with
        // 0xFFFFFFF.
        val earfcn = if (Build.VERSION.SDK_INT >= 24) SignalUtils.isValidInt(cellIdentity.earfcn, 262143) else Int.MIN_VALUE
        val tac: Int = SignalUtils.isValidInt(cellIdentity.tac, 65535)
        val cellId: Long = SignalUtils.isValidLong(cellIdentity.ci, 0xFFFFFFF)
        val aband: Array<String>? = null
        var params: HashMap<String, String>? = null

        // params is filled only below API 26. Every params!! further down sits in an else branch
        // that runs only when hasSSFields is false, so the assertion never meets null here.
        if (!hasSSFields) {
            params = SignalUtils.parseKeyValues(cellSignalStrength.toString())
        }
        val rssi: Short = SignalUtils.toDbm(cellSignalStrength.dbm)
        // aband is always null, so portal is null below API 30, and also on API 30+ when
        // additionalPlmns is null.
        val portal: Array<String>? = if (has5GSupport) cellIdentity.additionalPlmns?.toTypedArray<String>() else aband

        // Its fields are copied into locals further down and passed to CellRecord. Its string form
        // is logged here.
        val state = NetworkState(slot)
        Log2.debugFormat("NCsysStateDevCellsLte", "5G: $state")

        val pci: Short = SignalUtils.clampShort(cellIdentity.pci, 0, 503)
        val ta: Short = SignalUtils.clampShort(cellSignalStrength.timingAdvance, 0, 1282)
        val cq: Short = if (hasSSFields) {
            SignalUtils.toShortOrMin(cellSignalStrength.cqi)
        } else {
            // Below API 26, CQI from the parsed map is clamped to 0..30. On API 26+ it only goes
            // through toShortOrMin, with no such range.
            SignalUtils.clampShort(SignalUtils.parseShortValue(params!!, "cqi").toInt(), 0, 30)
        }
        val rs: Short = if (hasSSFields) {
            SignalUtils.toShortOrMin(cellSignalStrength.rsrq)
        } else {
            SignalUtils.parseShortValue(params!!, "rsrq")
        }
        val co: Short = if (hasSSFields) {
            SignalUtils.toShortOrMin(cellSignalStrength.rssnr)
        } else {
            SignalUtils.parseShortValue(params!!, "rssnr")
        }

        // mcc must exist before mnc because the pre-API-28 mnc formatting takes mcc as an
        // argument.
        val mcc = if (hasPrimaryVal) cellIdentity.mccString else MobileCodes.formatNonZero(cellIdentity.mcc)
        val mnc = if (hasPrimaryVal) cellIdentity.mncString else
            MobileCodes.formatWithPrefix(cellIdentity.mnc, mcc)
        val bandwidth = if (hasPrimaryVal) SignalUtils.isValidInt(cellIdentity.bandwidth, 20001) else Integer.MIN_VALUE

        // When SupportUtils.isNumericString accepts the name taken from the identity's toString(),
        // the TelephonyManager's network operator name replaces it.
        var carrier: String? = SupportUtils.extractAlphaName(cellIdentity.toString())
        if (SupportUtils.isNumericString(carrier)) {
            carrier = tm.networkOperatorName
        }
        val roaming = DeviceInfo.isUsing5G()
        val status = if (Build.VERSION.SDK_INT >= 28) CellConnectionState.fromStatus(info.cellConnectionStatus) else CellConnectionState.UNKNOWN

        val lte = state.cellId
        val lc = state.bandwidths
        val ca = state.endcAvail
        val cs = state.nrAvail
        val dc = state.dcnrRestr
        val ndrm = state.nrMode
        val na = state.carrierAggr

        // Many neighbouring arguments share type Short, so the order must match CellRecord
        // exactly. Constant MIN_VALUE entries fill the positions this method has no value for.
        return CellRecord(
            slot.toByte(),
            NetworkUtil.getNetworkType(tm),
            NetworkType3.LTE,
            carrier,
            mcc,
            mnc,
            rssi,
            rs,
            cellId,
            earfcn,
            tac,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            pci,
            co,
            cq,
            ta,
            bandwidth,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Int.MIN_VALUE,
            ca,
            cs,
            dc,
            ndrm,
            roaming,
            na,
            lte,
            portal,
            lc,
            servingCell,
            CellEventType.CELL_INFO,
            status
        )
    }

    /**
     * Builds a CELL_SIGNAL_STRENGTH record from a signal strength alone. Cell id, area code and
     * PSC come from the slot's cell location, and operator names and codes come from the
     * TelephonyManager.
     */
    override fun createSignalSample(slot: Int, tm: TelephonyManager, css: CellSignalStrength, servingCell: Int): CellRecord {
        css as CellSignalStrengthLte
        val info = SignalUtils.getCellLocationForSlot(tm, slot)

        val cid: Long = SignalUtils.isValidLong(NetworkUtil.getCid(info), 0xFFFFFFF)
        val lac = NetworkUtil.getLac(info)
        // Only GsmCellLocation carries a PSC. Any other location type, or a PSC of -1, gives
        // Short.MIN_VALUE.
        val psc = if (info is GsmCellLocation && info.getPsc() != -1) info.getPsc().toShort() else Short.MIN_VALUE
        val ta: Short = SignalUtils.clampShort(css.timingAdvance, 0, 1282)
        val state = NetworkState(slot)
        Log2.debugFormat("NCsysStateDevCellsLte", "5G: $state")
        val roaming = DeviceInfo.isUsing5G()
        // An rsrp at or beyond either Short bound becomes Short.MIN_VALUE before toDbm. For
        // example, 2147483647 becomes -32768, while -110 passes through unchanged.
        val rssi = SignalUtils.toDbm(css.rsrp.let { if (it >= Short.MAX_VALUE || it <= Short.MIN_VALUE) Short.MIN_VALUE.toInt() else it })

        val lte = state.cellId
        val lc = state.bandwidths
        // channelNumber goes in the position createCellSample fills with earfcn, and lac goes in
        // its tac position.
        val qos = state.channelNumber
        val ca = state.endcAvail
        val cs = state.nrAvail
        val dc = state.dcnrRestr
        val ndrm = state.nrMode
        val na = state.carrierAggr

        // RSRQ, RSSNR and CQI are range-checked inline: anything at or above 0x7FFF, or at or
        // below Short.MIN_VALUE, becomes Short.MIN_VALUE. CQI is further limited to 0..30, so 31
        // is also stored as Short.MIN_VALUE. The PLMN list is null and the connection state is
        // UNKNOWN.
        return CellRecord(
            slot.toByte(),
            NetworkUtil.getNetworkType(tm),
            NetworkType3.LTE,
            tm.networkOperatorName,
            NetworkUtil.getNetworkOperator(tm),
            NetworkUtil.getSimOperator(tm),
            rssi,
            css.rsrq.let { if (it >= 0x7FFF || it <= Short.MIN_VALUE) Short.MIN_VALUE else it.toInt().toShort() },
            cid,
            qos,
            lac,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            psc,
            css.rssnr.let { if (it >= 0x7FFF || it <= Short.MIN_VALUE) Short.MIN_VALUE else it.toInt().toShort() },
            css.cqi.let { if (it >= 0x7FFF || it <= Short.MIN_VALUE) Short.MIN_VALUE else it.toInt().toShort() }.let { if (it > 30 || it < 0) Short.MIN_VALUE else it },
            ta,
            Int.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Int.MIN_VALUE,
            ca,
            cs,
            dc,
            ndrm,
            roaming,
            na,
            lte,
            null,
            lc,
            servingCell,
            CellEventType.CELL_SIGNAL_STRENGTH,
            CellConnectionState.UNKNOWN
        )
    }

    /**
     * Does the same extraction as createCellSample but hands the values to SampleQueue.addSample
     * instead of returning them. It always uses the CellInfo's own signal strength and has no
     * operator name or NetworkState data.
     */
    override fun recordCellInfo(tm: TelephonyManager, info: CellInfo) {
        info as CellInfoLte

        val hasCS = Build.VERSION.SDK_INT >= 28
        val hasSS = Build.VERSION.SDK_INT >= 26
        val identity = info.cellIdentity
        val css = info.cellSignalStrength

        val rssi: Short = SignalUtils.toDbm(css.dbm)
        val earfcn = if (Build.VERSION.SDK_INT >= 24) SignalUtils.isValidInt(identity.earfcn, 262143) else Int.MIN_VALUE
        val tac: Int = SignalUtils.isValidInt(identity.tac, 65535)
        val cellId: Long = SignalUtils.isValidLong(identity.ci, 0xFFFFFFF)
        val mcc = if (hasCS) identity.mccString else MobileCodes.formatNonZero(identity.mcc)
        val mnc = if (hasCS) identity.mncString else MobileCodes.formatWithPrefix(identity.mnc, mcc)
        var params: HashMap<String, String>? = null

        if (!hasSS) {
            params = SignalUtils.parseKeyValues(css.toString())
        }

        val pci: Short = SignalUtils.clampShort(
            identity.pci, 0, 503
        )
        val ta: Short = SignalUtils.clampShort(css.timingAdvance, 0, 1282)
        val rsrq: Short = if (hasSS) {
            SignalUtils.toShortOrMin(css.rsrq)
        } else {
            SignalUtils.parseShortValue(params!!, "rsrq")
        }
        val cq: Short = if (hasSS) {
            SignalUtils.toShortOrMin(css.cqi)
        } else {
            SignalUtils.clampShort(SignalUtils.parseShortValue(params!!, "cqi").toInt(), 0, 30)
        }
        val rssnr: Short = if (hasSS) {
            SignalUtils.toShortOrMin(css.rssnr)
        } else {
            SignalUtils.parseShortValue(params!!, "rssnr")
        }
        // Unlike createCellSample, bandwidth here is clamped to a Short in 0..20000 rather than
        // checked as an Int.
        val bandwidth: Short = if (hasCS) {
            SignalUtils.clampShort(identity.bandwidth, 0, 20000)
        } else {
            Short.MIN_VALUE
        }
        val status = if (Build.VERSION.SDK_INT >= 28) CellConnectionState.fromStatus(info.cellConnectionStatus) else CellConnectionState.UNKNOWN

        val ss: Short = Short.MIN_VALUE

        SampleQueue.addSample(
            NetworkType3.LTE,
            mcc,
            mnc,
            rssi,
            rsrq,
            cellId,
            earfcn,
            tac,
            ss,
            ss,
            ss,
            pci,
            rssnr,
            cq,
            ta,
            bandwidth,
            ss,
            ss,
            ss,
            status
        )
    }
}
