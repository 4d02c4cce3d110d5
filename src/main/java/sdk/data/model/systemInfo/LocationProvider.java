package sdk.data.model.systemInfo;

import kotlin.enums.EnumEntries;

import org.osmdroid.tileprovider.modules.d;

/**
 * This enum has no UNKNOWN constant, and NONE is its final value.
 */
public enum LocationProvider {
    GPS,
    NETWORK,
    BOTH,
    NONE;

    private static final EnumEntries $ENTRIES = d.j(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
