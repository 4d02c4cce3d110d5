/*
 * Keys for SIM fields, each carrying a length reported by size(): 3 for MCC and MNC, 128 for phone
 * number and IMSI, and 0 for the slot index.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum SimField implements Sized {
    SLOT_IDX,
    SIM_MCC(3),
    SIM_MNC(3),
    PHONE_NUMBER(128),
    IMSI(128);

    public final int length;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(SimField.values());
    }

    SimField() {
        this.length = 0;
    }

    SimField(int length) {
        this.length = length;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
