/*
 * Wi-Fi standards with their numeric codes; codes 2 and 3 belong to no constant.
 */
package de.lanremex;

public enum WifiStandard {

    WIFI_STANDARD_UNKNOWN        (0),
    WIFI_STANDARD_LEGACY         (1),
    WIFI_STANDARD_11N            (4), // Wi-Fi 4
    WIFI_STANDARD_11AC           (5), // Wi-Fi 5
    WIFI_STANDARD_11AX           (6), // Wi-Fi 6
    WIFI_STANDARD_11AD           (7),
    WIFI_STANDARD_11BE           (8);  // Wi-Fi 7

    public final int code;
    WifiStandard(int code) {
        this.code = code;
    }

    /**
     * Wraps all the constants in declaration order for fromCode.
     */
    public static final ObjectArray LOOKUP;
    static {
        WifiStandard[] values = values();
        LOOKUP = new ObjectArray(values);
    }

    /**
     * Linear search by code rather than by ordinal, since the codes skip values. For example, 6
     * gives WIFI_STANDARD_11AX, and an unlisted code such as 3 falls back to
     * WIFI_STANDARD_UNKNOWN.
     */
    public static WifiStandard fromCode(int code) {
        ObjectArray lookup = LOOKUP;
        for (int index = 0; index < lookup.size(); index++) {
            WifiStandard wifiStandard = (WifiStandard) lookup.items[index];
            if (wifiStandard.code == code)
                return wifiStandard;
        }
        return WIFI_STANDARD_UNKNOWN;
    }
}
