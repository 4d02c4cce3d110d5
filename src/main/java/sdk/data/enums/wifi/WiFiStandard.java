package sdk.data.enums.wifi;

import kotlin.enums.EnumEntries;

import org.osmdroid.tileprovider.modules.d;

/**
 * UNKNOWN is declared last, so it compares greater than every standard.
 */
public enum WiFiStandard {
    WIFI_4,
    WIFI_5,
    WIFI_6,
    WIFI_7,
    UNKNOWN;

    private static final EnumEntries $ENTRIES = d.j(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
