/*
 * Outcome of one test run: SUCCESS, the reasons a run was skipped or failed, and UNKNOWN.
 * getEntries() returns an EnumEntries list built once from values(); ordinals follow declaration
 * order, so inserting an entry shifts every later ordinal.
 */
package sdk.data.model.stats;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum TestExecutionResult {
    SUCCESS,
    SKIPPED_INTERVAL,
    SKIPPED_NOT_ENABLED,
    SKIPPED_QUOTA,
    SKIPPED_SCREEN_OFF,
    SKIPPED_NO_WIFI_OR_MOBILE,
    SKIPPED_LOCATION_CONSTRAINTS,
    SKIPPED_NO_LOCATION,
    SKIPPED_MOCK_LOCATION,
    SKIPPED_LOCATION_MAX_AGE,
    SKIPPED_LOCATION_MAX_ACCURACY,
    VPN_ACTIVE,
    SKIPPED_NO_CONFIG,
    FAILED_CONNECTIVITY,
    FAILED_EXECUTION,
    FAILED_CONNECTIVITY_TYPE_CHANGED,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
