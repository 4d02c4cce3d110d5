package sdk.network.data.remote.speedtest;

import org.osmdroid.tileprovider.modules.d;

/**
 * The phase of the speed measurement.
 */
public enum SpeedTestPhase {

    /**
     * Declaration order fixes ordinal() and values() order. Reordering phases changes both.
     */
    IDLE,
    LATENCY,
    DOWNLOAD,
    UPLOAD,
    COMPLETED,
    ERROR;

    private static final kotlin.enums.EnumEntries ENTRIES = d.j(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
