/*
 * Connection kinds as an enum ending in UNKNOWN; getEntries() returns one EnumEntries list cached
 * at class load.
 */
package sdk.data.model;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ConnectivityType {
    WIFI,
    MOBILE,
    NONE,
    OTHER,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
