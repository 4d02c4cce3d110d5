package io.draderia.sdk

import android.os.Build
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma

/** Mapper: CellInfoGsm → CellInfoModel. The ARFCN is read from API 24 on. */
object GsmCellMapper {
    fun toCellRecord(cell: CellInfoGsm): CellInfoModel {
        val id = cell.cellIdentity
        val ss = cell.cellSignalStrength
        return CellInfoModel(
            cellId = NullableBoxer.box(id.cid)?.toLong(),
            lac = NullableBoxer.box(id.lac),
            arfcn = if (Build.VERSION.SDK_INT >= 24) NullableBoxer.box(id.arfcn) else null,
            physicalCellId = if (Build.VERSION.SDK_INT >= 24) NullableBoxer.box(id.bsic) else null,
            dbm = NullableBoxer.box(ss.dbm),
            rssi = if (Build.VERSION.SDK_INT >= 30) NullableBoxer.box(ss.rssi) else null,
            timingAdvance = if (Build.VERSION.SDK_INT >= 26) NullableBoxer.box(ss.timingAdvance) else null,
            bitErrorRate = if (Build.VERSION.SDK_INT >= 29) NullableBoxer.box(ss.bitErrorRate) else null,
            operatorName = id.operatorAlphaLong?.toString(),
            operatorNameShort = id.operatorAlphaShort?.toString(),
            mccString = id.mccString,
            mncString = id.mncString,
            frameType = FrameType.GSM
        )
    }
}

/** Mapper: CellInfoWcdma → CellInfoModel; the primary scrambling code is the physical cell id. */
object WcdmaCellMapper {
    fun toCellRecord(cell: CellInfoWcdma): CellInfoModel {
        val id = cell.cellIdentity
        val ss = cell.cellSignalStrength
        return CellInfoModel(
            cellId = NullableBoxer.box(id.cid)?.toLong(),
            lac = NullableBoxer.box(id.lac),
            arfcn = if (Build.VERSION.SDK_INT >= 24) NullableBoxer.box(id.uarfcn) else null,
            physicalCellId = NullableBoxer.box(id.psc),
            dbm = NullableBoxer.box(ss.dbm),
            signalStrengthRscp = NullableBoxer.box(ss.dbm),
            ecNo = if (Build.VERSION.SDK_INT >= 30) NullableBoxer.box(ss.ecNo) else null,
            operatorName = id.operatorAlphaLong?.toString(),
            operatorNameShort = id.operatorAlphaShort?.toString(),
            mccString = id.mccString,
            mncString = id.mncString,
            frameType = FrameType.WCDMA
        )
    }
}

/** Mapper: CellInfoLte → CellInfoModel; the 28-bit ECI is the cell id. */
object LteCellMapper {
    fun toCellRecord(cell: CellInfoLte): CellInfoModel {
        val id = cell.cellIdentity
        val ss = cell.cellSignalStrength
        return CellInfoModel(
            cellId = NullableBoxer.box(id.ci)?.toLong(),
            tac = NullableBoxer.box(id.tac),
            arfcn = if (Build.VERSION.SDK_INT >= 24) NullableBoxer.box(id.earfcn) else null,
            physicalCellId = NullableBoxer.box(id.pci),
            bands = if (Build.VERSION.SDK_INT >= 30) id.bands.toList() else null,
            bandwidth = if (Build.VERSION.SDK_INT >= 28) NullableBoxer.box(id.bandwidth) else null,
            dbm = NullableBoxer.box(ss.dbm),
            rssi = if (Build.VERSION.SDK_INT >= 29) NullableBoxer.box(ss.rssi) else null,
            rsrp = if (Build.VERSION.SDK_INT >= 26) NullableBoxer.box(ss.rsrp) else null,
            rsrq = if (Build.VERSION.SDK_INT >= 26) NullableBoxer.box(ss.rsrq) else null,
            rssnr = if (Build.VERSION.SDK_INT >= 26) NullableBoxer.box(ss.rssnr) else null,
            cqi = if (Build.VERSION.SDK_INT >= 26) NullableBoxer.box(ss.cqi) else null,
            timingAdvance = NullableBoxer.box(ss.timingAdvance),
            operatorName = id.operatorAlphaLong?.toString(),
            operatorNameShort = id.operatorAlphaShort?.toString(),
            mccString = id.mccString,
            mncString = id.mncString,
            frameType = FrameType.LTE
        )
    }
}

/** Mapper: CellInfoCdma → CellInfoModel; the base station id is the cell id. */
object CdmaCellMapper {
    fun toCellRecord(cell: CellInfoCdma): CellInfoModel {
        val id = cell.cellIdentity
        val ss = cell.cellSignalStrength
        return CellInfoModel(
            cellId = NullableBoxer.box(id.basestationId)?.toLong(),
            networkId = NullableBoxer.box(id.networkId),
            systemId = NullableBoxer.box(id.systemId),
            baseStationLatitude = NullableBoxer.box(id.latitude),
            baseStationLongitude = NullableBoxer.box(id.longitude),
            dbm = NullableBoxer.box(ss.cdmaDbm),
            ecNo = NullableBoxer.box(ss.cdmaEcio),
            evdoDbm = NullableBoxer.box(ss.evdoDbm),
            operatorName = id.operatorAlphaLong?.toString(),
            operatorNameShort = id.operatorAlphaShort?.toString(),
            frameType = FrameType.CDMA
        )
    }
}
