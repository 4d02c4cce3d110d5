/*
 * Names the IP versions V4 and V6; getEntries returns a list cached at class load.
 */
package sdk.network.data.remote.doh;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum IpVersion { V4, V6;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
