/*
 * Converts a TD-SCDMA CellInfo into the shared CellInfoModel, passing each integer field through
 * NullableBoxer and tagging the frame type as TD_SCDMA.
 */
package io.draderia.sdk

import android.telephony.CellInfoTdscdma

/**
 * Mapper: CellInfoTdscdma → CellInfoModel.
 */
object TdscdmaCellMapper {

    fun toCellRecord(cell: CellInfoTdscdma): CellInfoModel {
        val id = cell.getCellIdentity()
        val ss = cell.getCellSignalStrength()
        // The UARFCN fills arfcn, the cpid fills physicalCellId, and the signal's dbm value is
        // stored in the rsrp field.
        return CellInfoModel(
            cellId = NullableBoxer.box(id.cid)?.toLong(),
            lac = NullableBoxer.box(id.lac),
            arfcn = NullableBoxer.box(id.uarfcn),
            physicalCellId = NullableBoxer.box(id.cpid),
            signalStrengthRscp = NullableBoxer.box(ss.rscp),
            rsrp = NullableBoxer.box(ss.dbm),
            operatorName = id.operatorAlphaLong?.toString(),
            operatorNameShort = id.operatorAlphaShort?.toString(),
            mccString = id.mccString,
            mncString = id.mncString,
            frameType = FrameType.TD_SCDMA
        )
    }
}
