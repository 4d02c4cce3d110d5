/*
 * Radio technology kinds. The static block passes all the constants to ObjectArray.wrapAll.
 */
package de.lanremex;

public enum NetworkType3 {

    GSM,
    CDMA,
    WCDMA,
    LTE,
    NR,
    UNKNOWN;

    static {
        ObjectArray.wrapAll(values());
    }
}
