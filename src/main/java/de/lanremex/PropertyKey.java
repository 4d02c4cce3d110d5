/*
 * Keys naming each stored DeviceEvent field for the reader and writer, declared in the same order
 * in which those fields are read and written. Each key carries a length returned by size(): a
 * character limit for string fields and 0 for numeric, time, enum and boolean ones.
 */
package de.lanremex;

public enum PropertyKey implements Sized {
    PREFIX(5),
    DID(128),
    ADV_UUID(40, 0),
    TIME,
    TZ_OFF(0, 0),
    LIB_VERSION(10),
    APP_NAME(30),
    APP_VERSION(30, 0),
    OS_VERSION(40, 0),
    OS_BUILD(10, 0),
    SECURITY_PATCH(0, 0),
    HW_DEVICE(20, 0),
    HW_MODEL(20, 0),
    HW_RADIO(50, 0),
    MANUFACTURER(20, 0),
    PHONE_NUMBER(128, 0),
    IMSI(128, 0),
    SIM_MCC(3, 0),
    SIM_MNC(3, 0),
    DUAL_SIM_MCC(3, 0),
    DUAL_SIM_MNC(3, 0),
    DEF_VOICE_SLOT(0, 0),
    DEF_DATA_SLOT(0, 0),
    TAC(8, 0),
    BAT_CAP,
    PREF_NET,
    IS_IMPORTED,
    NUM_OF_SIMS(0, 0);
    
    /**
     * For example, SIM_MCC allows 3 and DID 128; keys built without a number get 0.
     */
    public final int maxLength;

    @Override // de.lanremex.Sized
    public final int size() {
        return maxLength;
    }

    PropertyKey() {
        maxLength = 0;
    }

    PropertyKey(int i) {
        maxLength = i;
    }

    PropertyKey(int i, int i2) {
        maxLength = i;
    }

    static {
        ObjectArray.wrapAll(values());
    }
}
