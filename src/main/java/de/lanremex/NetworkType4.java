/*
 * Cellular network types with a leading unknown entry, plus an ObjectArray lookup over all
 * constants in declaration order.
 */
package de.lanremex;

/**
 * Network types.
 */
public enum NetworkType4 {

    unknown,

    GPRS,

    EDGE,

    UMTS,

    CDMA,

    EVDO_0,

    EVDO_A,

    RTTx1,

    HSDPA,

    HSUPA,

    HSPA,

    IDEN,

    EVDO_B,

    LTE,

    EHRPD,

    HSPAP,

    GSM,

    TD_SCDMA,

    IWLAN,

    LTE_CA,

    NR;

    /** Lookup over all constants */
    public final static ObjectArray LOOKUP = new ObjectArray(values());
}
