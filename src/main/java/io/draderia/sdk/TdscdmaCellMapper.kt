package io.draderia.sdk

import android.telephony.CellInfoTdscdma

/**
 * Mapper: CellInfoTdscdma → CellInfoModel.
 */
object TdscdmaCellMapper {

    /**
     * TD-SCDMA stores UARFCN in arfcn and the cell parameter ID in physicalCellId. The int cid is
     * widened to Long for cellId.
     */
    fun toCellRecord(cell: CellInfoTdscdma): CellInfoModel {
        val id = cell.getCellIdentity()
        val ss = cell.getCellSignalStrength()
        return CellInfoModel(
            cellId = CellValueFilter.orNull(id.cid)?.toLong(),
            lac = CellValueFilter.orNull(id.lac),
            arfcn = CellValueFilter.orNull(id.uarfcn),
            physicalCellId = CellValueFilter.orNull(id.cpid),
            signalStrengthRscp = CellValueFilter.orNull(ss.rscp),
            rsrp = CellValueFilter.orNull(ss.dbm),
            operatorName = id.operatorAlphaLong?.toString(),
            operatorNameShort = id.operatorAlphaShort?.toString(),
            mccString = id.mccString,
            mncString = id.mncString,
            frameType = FrameType.TD_SCDMA
        )
    }
}
