/*
 * Key set like CommonField2, but without TIDX and with CONN_STATUS at the end. MCC and MNC,
 * declared with an argument, report size 3, and all other keys report 0.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum LegacyField implements Sized {

    SLOT,
    TYPE,
    MCC(0),
    MNC(0),
    LEVEL,
    QUAL,
    CID,
    XARFCN,
    TAC_LAC,
    GSM_BER,
    GSM_BSIC,
    WCDMA_PSC,
    LTE_PCI,
    LTE_RSSNR,
    LTE_CQI,
    LTE_TA,
    LTE_BWIDTH,
    NR_SINR,
    NR_SS_RSRP,
    NR_SS_RSRQ,
    CONN_STATUS;

    public final int count;

    static {
        ObjectArray.wrapAll(values());
    }

    private LegacyField() {
        this.count = 0;
    }

    private LegacyField(int ser) {
        this.count = 3;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
