/*
 * Converts an Android NR cell snapshot into a CellInfoModel, reading identity fields such as
 * PLMNs, TAC, ARFCN, bands, NCI and PCI, and signal fields such as SS and CSI metrics and dBm.
 * Getters from later Android releases are called only behind SDK_INT checks, and their fields are
 * left null on older devices.
 */
package io.draderia.sdk

import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoNr
import android.telephony.CellSignalStrengthNr

/** Maps [CellInfoNr] to the typed [CellInfoModel]. */
internal object CellInfoMapper {

    internal fun mapNrCellInfo(cellInfo: CellInfoNr): CellInfoModel {
        // CellInfoNr declares these getters with the base identity and signal types, so the casts
        // are needed to reach the NR-specific getters.
        val identity = cellInfo.cellIdentity as CellIdentityNr
        val signal = cellInfo.cellSignalStrength as CellSignalStrengthNr

        return CellInfoModel(
            additionalPlmns = getAdditionalPlmnList(identity),
            tac = NullableBoxer.box(identity.tac),
            arfcn = NullableBoxer.box(identity.nrarfcn),
            bands = filterBands(identity),
            cellId = NullableBoxer.box(identity.nci),
            csiRsrp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Below Android 12 the CSI fields are null, and their getters are never called.
                NullableBoxer.box(signal.csiRsrp)
            } else null,
            csiRsrq = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                NullableBoxer.box(signal.csiRsrq)
            } else null,
            csiSinr = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                NullableBoxer.box(signal.csiSinr)
            } else null,
            mccString = identity.mccString,
            mncString = identity.mncString,
            operatorName = identity.operatorAlphaLong?.toString(),
            operatorNameShort = identity.operatorAlphaShort?.toString(),
            physicalCellId = NullableBoxer.box(identity.pci),
            dbm = NullableBoxer.box(signal.dbm),
            ssRsrp = NullableBoxer.box(signal.ssRsrp),
            ssRsrq = NullableBoxer.box(signal.ssRsrq),
            ssSinr = NullableBoxer.box(signal.ssSinr),
            frameType = FrameType.NR,
        )
    }

    private fun getAdditionalPlmnList(identity: CellIdentityNr): List<String>? {
        // Below Android 11 this returns null, and an empty set also becomes null, so callers
        // cannot tell the two cases apart.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("NewApi")
            identity.additionalPlmns.toList().takeIf { it.isNotEmpty() }
        } else {
            null
        }
    }

    /** Drops [CellInfo.UNAVAILABLE] (= [Int.MAX_VALUE]) entries from the band list. */
    private fun filterBands(identity: CellIdentityNr): List<Int>? {
        // Example: bands [78, Int.MAX_VALUE] yield [78]. Unlike the PLMN list, a result with every
        // band unavailable stays an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        @Suppress("NewApi")
        return identity.bands.filter { it != CellInfo.UNAVAILABLE }
    }
}
