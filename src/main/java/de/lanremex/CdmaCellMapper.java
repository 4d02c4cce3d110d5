package de.lanremex;

import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import de.valrolin.data.impl.CellRecord;

/**
 * A reader of one radio technology's cells (GsmCellReader, LteCellInfoMapper, CellSampler's NR
 * and WCDMA instances): the serving cell from a CellInfo or from a signal-strength update alone,
 * and a neighbour cell into the SampleQueue lists.
 */
public interface CdmaCellMapper {

    /** The serving cell; a non-null strength replaces the one in the CellInfo. */
    CellRecord createCellSample(int slot, TelephonyManager tm, CellInfo info, CellSignalStrength strength, int cellAge);

    /** The serving cell from a signal-strength update, its identity from the slot's cell location. */
    CellRecord createSignalSample(int slot, TelephonyManager tm, CellSignalStrength strength, int cellAge);

    /** Adds a neighbour cell to the SampleQueue lists. */
    void recordCellInfo(TelephonyManager tm, CellInfo info);
}
