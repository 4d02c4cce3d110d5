/*
 * Keys for the eight LTE values, all of size 0, handed to ObjectArray.wrapAll when the class
 * loads.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum LteField implements Sized {

    RSRP, RSRQ, RSSNR, CQI, TAC, EARFCN, PCI, TIMING_ADV;

    static {
        ObjectArray.wrapAll(values());
    }

    @Override
    public final int size() {
        return 0;
    }
}
