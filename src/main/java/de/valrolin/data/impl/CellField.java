/*
 * Keys for cell record fields, each with a maxLength that size() reports: CARRIER allows 20, MCC
 * and MNC allow 3, and every other entry reports 0.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum CellField implements Sized {
    /**
     * Passing null matches both reference-typed constructors; Java picks the one with the more
     * specific parameter type, and either way maxLength is 0.
     */
    SLOT, TECHN, TYPE, OVER_TYPE(null),
    CARRIER(20), MCC(3), MNC(3), LEVEL, QUAL, CID,
    XARFCN, TAC_LAC, GSM_BER, GSM_BSIC, WCDMA_PSC, LTE_PCI, LTE_RSSNR,
    LTE_CQI, LTE_TA, LTE_BWIDTH, NR_SINR, NR_SS_RSRP, NR_SS_RSRQ,
    NR_BAND, ENDC_AVAIL, NR_AVAIL, DCNR_RESTR, NR_STATUS, NR_NSA,
    CARRIER_AGGR, HLP_CID, ADD_PLMNS, BANDS(null), BANDWIDTHS,
    CELL_AGE, SAMPLE_TYPE, CONN_STATUS;

    public final int maxLength;

    CellField() {
        this.maxLength = 0;
    }

    // the argument is ignored; these entries have no size limit
    CellField(Object source) {
        this.maxLength = 0;
    }

    // the argument is ignored; these entries have no size limit
    CellField(com.google.android.datatransport.runtime.backends.c source) {
        this.maxLength = 0;
    }

    /**
     * Only CARRIER, MCC and MNC use this constructor to set a nonzero limit.
     */
    CellField(int length) {
        this.maxLength = length;
    }

    static {
        ObjectArray.wrapAll(values());
    }

    @Override
    public final int size() {
        return this.maxLength;
    }
}
