package sdk.network.data.remote.doh;

import kotlin.enums.EnumEntries;

import org.osmdroid.tileprovider.modules.d;

public enum IpVersion { V4, V6;

    /**
     * Created once when the enum loads and shared by all getEntries callers.
     */
    private static final EnumEntries ENTRIES = d.j(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
