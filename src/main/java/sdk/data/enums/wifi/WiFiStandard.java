/*
 * Enumerates Wi-Fi generations 4 to 7 plus UNKNOWN; getEntries() returns a single cached
 * EnumEntries list.
 */
package sdk.data.enums.wifi;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum WiFiStandard {
    WIFI_4,
    WIFI_5,
    WIFI_6,
    WIFI_7,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
