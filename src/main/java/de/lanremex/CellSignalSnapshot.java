package de.lanremex;

import android.telephony.CellSignalStrength;

/** Signal strength values of a cell with a time stamp. */
public final class CellSignalSnapshot {
    public final ObjectArray signals;
    public long timestamp;
    public CellSignalStrength signalStrength;

    /** Builds a new instance with a single cell condition.*/
    public CellSignalSnapshot(final int identity, final long timestamp,final CellSignalStrength strength) {
        // signals always holds exactly one LteCellStore built from identity.
        this.signals=new ObjectArray((Object[])new LteCellStore[]{new LteCellStore(identity)});
        this.timestamp=timestamp;
        this.signalStrength=strength;
    }
}
