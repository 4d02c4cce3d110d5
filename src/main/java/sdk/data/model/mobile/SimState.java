/*
 * Puts service states and SIM-card states in one enum, with UNKNOWN as the last entry;
 * getEntries() returns a cached EnumEntries list in declaration order.
 */
package sdk.data.model.mobile;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum SimState {
    STATE_IN_SERVICE,
    STATE_POWER_OFF,
    STATE_OUT_OF_SERVICE,
    STATE_EMERGENCY_ONLY,
    SIM_STATE_ABSENT,
    SIM_STATE_UNKNOWN,
    SIM_STATE_PRESENT_AIRPLANE_MODE_ON,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
