package de.lanremex;

/** The preferred network type of the phone. */
public enum NetworkType5 {

    /** 0 - WCDMA preferred. */
    PREF_NET_TYPE_GSM_WCDMA (0),
    /** 1 - GSM only. */
    PREF_NET_TYPE_GSM_ONLY (1),
    /** 2 - WCDMA only. */
    PREF_NET_TYPE_WCDMA (2),
    /** 3 - GSM/WCDMA. */
    PREF_NET_TYPE_GSM_WCDMA_AUTO (3),
    /** 4 - CDMA/EVDO, CDMA only, EVDO only. */
    PREF_NET_TYPE_CDMA_EVDO_AUTO (4),
    PREF_NET_TYPE_CDMA_ONLY (5),
    PREF_NET_TYPE_EVDO_ONLY (6),
    /** 7 - GSM/WCDMA, CDMA, EvDo. */
    PREF_NET_TYPE_GSM_WCDMA_CDMA_EVDO_AUTO (7),
    /** 8 - LTE, CDMA/EvDo. */
    PREF_NET_TYPE_LTE_CDMA_EVDO (8),
    /** 9 - LTE, GSM/WCDMA. */
    PREF_NET_TYPE_LTE_GSM_WCDMA (9),
    /** 10 - LTE, CDMA, EvDo, GSM/WCDMA. */
    PREF_NET_TYPE_LTE_CMDA_EVDO_GSM_WCDMA (10),
    /** 11 - LTE only. */
    PREF_NET_TYPE_LTE_ONLY (11),
    /** 12 - LTE, WCDMA. */
    PREF_NET_TYPE_LTE_WCDMA (12),
    /** 13 - TD-SCDMA only. */
    PREF_NET_TYPE_TD_SCDMA_ONLY (13),
    /** 14 - TD-SCDMA, WCDMA. */
    PREF_NET_TYPE_TD_SCDMA_WCDMA (14),
    /** 15 - TD-SCDMA, LTE. */
    PREF_NET_TYPE_TD_SCDMA_LTE (15),
    /** 16 - TD-SCDMA, GSM. */
    PREF_NET_TYPE_TD_SCDMA_GSM (16),
    /** 17 - TD-SCDMA, GSM, LTE. */
    PREF_NET_TYPE_TD_SCDMA_GSM_LTE (17),
    /** 18 - TD-SCDMA, GSM, WCDMA. */
    PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA (18),
    /** 19 - TD-SCDMA, WCDMA, LTE. */
    PREF_NET_TYPE_TD_SCDMA_WCDMA_LTE (19),
    /** 20 - TD-SCDMA, GSM, WCDMA, LTE. */
    PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA_LTE (20),
    /** 21 - TD-SCDMA, GSM/WCDMA, CDMA, EvDo. */
    PREF_NET_TYPE_TD_SCDMA_GSM_WCDMA_CDMA_EVDO_AUTO (21),
    /** 22 - TD-SCDMA, LTE, CDMA, EvDo,  GSM/WCDMA. */
    PREF_NET_TYPE_TD_SCDMA_LTE_CDMA_EVDO_GSM_WCDMA (22),
    /** 23 - NR (New Radio) 5G only.*/
    PREF_NET_TYPE_NR_ONLY (23),
    /** 24 - NR (New Radio) 5G, LTE. */
    PREF_NET_TYPE_NR_LTE (24),
    /** 25 - NR, CDMA/EvDo, LTE. */
    PREF_NET_TYPE_NR_LTE_CDMA_EvDo (25),
    /** 26 - NR, LTE, GSM/WCDMA. */
    PREF_NET_TYPE_NR_LTE_GSM_WCDMA (26),
    /** 27 - NR, LTE, CDMA/EvDo, GSM, WCDMA. */
    PREF_NET_TYPE_NR_LTE_CDMA_EvDo_GSM_WCDMA (27),
    /** 28 - NR, LTE, WCDMA. */
    PREF_NET_TYPE_NR_LTE_WCDMA (28),
    /** 29 - NR, TD-SCDMA, LTE. */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE (29),
    /** 30 - NR, TD-SCDMA, LTE, GSM. */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_GSM (30),
    /** 31 - NR, TD-SCDMA, LTE, WCDMA. */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_WCDMA (31),
    /** 32 - NR, TD-SCDMA, LTE, GSM, WCDMA. */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_GSM_WCDMA (32),
    /** 33 - NR, TD-SCDMA, LTE, EvDo, CDMA, WCDMA, GSM. */
    PREF_NET_TYPE_TD_SCDMA_NR_LTE_CDMA_EvDO_GSM_WCDMA (33),
    /** -1 - Unknown type. */
    PREF_NET_TYPE_TD_UNKNOWN (-1),
    /**
     * The declaration order sets the order of ALL_TYPES. UNKNOWN is last.
     */
    ;

    /** The technical value of the type. */
    public final int code;
    /**
     * fromCode compares against this code, so each code must be unique among 0..33.
     */
    private NetworkType5(final int code) {
        this.code=code;
    }

    /** A set of all types. */
    public static final ObjectArray ALL_TYPES=new ObjectArray((Object[])values());

    /** Maps a code sent by Android to an instance of this enum. */
    public static final NetworkType5 fromCode(final int networkType) {
        // Only codes 0..33 are searched; the bound 34 is one past the highest code. Negative and
        // larger values, and -1 itself, give UNKNOWN. For example, 11 gives LTE_ONLY and 40 gives
        // UNKNOWN. A code above 33 needs this bound raised.
        if (networkType<34 && networkType>=0) {
            for (int index=0;index<ALL_TYPES.size();index++) {
                final NetworkType5 type=(NetworkType5)ALL_TYPES.items[index];
                if (type.code==networkType) return type;
            }
        }
        return PREF_NET_TYPE_TD_UNKNOWN;
    }
}
