/*
 * Network type kinds, all passed to ObjectArray.wrapAll when the class initialises.
 */
package de.lanremex;

public enum NetworkType2 {
    LTE_ADVANCED_PRO,
    LTE_CA,
    NONE,
    NR_ADVANCED,
    NR_NSA,
    NR_NSA_MMWAVE,
    UNKNOWN;

    static {
        ObjectArray.wrapAll(NetworkType2.values());
    }
}
