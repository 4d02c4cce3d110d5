package de.lanremex;

import android.telephony.CellSignalStrength;

/** A SIM slot's last serving-cell strength and the coverage vectors (LteCellStore) that check it (SignalMonitor). */
public final class CellSlot {
    public CellSignalStrength signalStrength;
    public final ObjectArray coverageVectors;

    public CellSlot(ObjectArray coverageVectors) {
        this.coverageVectors = coverageVectors;
    }
}
