/*
 * Names location providers GPS and NETWORK, plus BOTH and NONE; getEntries() returns a cached
 * EnumEntries list.
 */
package sdk.data.model.systemInfo;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LocationProvider {
    GPS,
    NETWORK,
    BOTH,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
