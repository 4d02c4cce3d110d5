package sdk.data.enums;

import kotlin.enums.EnumEntries;

import org.osmdroid.tileprovider.modules.d;

public enum TestOrigin {
    FOREGROUND,
    BACKGROUND;

    /**
     * The entries list is built once, when the enum class initializes.
     */
    private static final EnumEntries $ENTRIES = d.j(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
