/*
 * Enumerates measurement kinds, UNKNOWN last; getEntries() returns one Kotlin EnumEntries list
 * built from values() at class load.
 */
package sdk.data.enums;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum MeasurementType {
    REGISTRATION,
    SPEED_TEST,
    MULTI_LATENCY_TEST,
    VOICE_CALL,
    COVERAGE,
    COLLECTION_STATS,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
