/*
 * Field keys for the values NbCell reads and writes. MCC and MNC are declared through the argument
 * constructor and report size 3, while every other key reports 0. All constants are passed to
 * ObjectArray.wrapAll when the class loads.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum CommonField2 implements Sized {

    SLOT,
    TYPE,
    TIDX,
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
    NR_SS_RSRQ;

    public final int count;

    static {
        ObjectArray.wrapAll(values());
    }

    private CommonField2() {
        this.count = 0;
    }

    private CommonField2(int ser) {
        this.count = 3;
    }

    @Override
    public final int size() {
        return this.count;
    }
}
