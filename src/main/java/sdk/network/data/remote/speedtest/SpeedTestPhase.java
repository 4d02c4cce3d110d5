/*
 * Names the phases of a speed measurement; getEntries returns a list built once from values(), in
 * declaration order.
 */
package sdk.network.data.remote.speedtest;

import kotlin.enums.EnumEntriesKt;

/**
 * The phase of the speed measurement.
 */
public enum SpeedTestPhase {

    IDLE,
    LATENCY,
    DOWNLOAD,
    UPLOAD,
    COMPLETED,
    ERROR;

    private static final kotlin.enums.EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
