package sdk.data.model;

import kotlin.enums.EnumEntries;

import org.osmdroid.tileprovider.modules.d;

public enum ConnectivityType {
    WIFI,
    MOBILE,
    NONE,
    OTHER,
    UNKNOWN;

    /**
     * getEntries returns the same list object on every call.
     */
    private static final EnumEntries $ENTRIES = d.j(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
