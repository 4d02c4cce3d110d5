/*
 * Keys for the five GSM cell values. Each reports size 0, and all are passed to
 * ObjectArray.wrapAll on class load.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum GsmField implements Sized {

    RSSI, BER, LAC, ARFCN, BSIC;

    static {
        ObjectArray.wrapAll(values());
    }

    @Override
    public final int size() {
        return 0;
    }
}
