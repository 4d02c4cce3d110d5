/*
 * Three trust outcomes as an enum; getEntries() hands back one EnumEntries list created when the
 * class loads.
 */
package sdk.data.enums;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum Trusted {
    ALREADY_TRUSTED,
    JUST_SYNCED_AND_TRUSTED,
    NOT_TRUSTED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
