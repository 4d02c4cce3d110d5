/*
 * Enumerates standby bucket states, UNKNOWN last; getEntries() returns one EnumEntries list built
 * from values() at class load.
 */
package sdk.data.enums;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum StandbyBucket {
    ACTIVE,
    EXEMPTED,
    WORKING_SET,
    FREQUENT,
    RARE,
    RESTRICTED,
    NEVER,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
