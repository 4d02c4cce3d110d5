package de.lanremex;

import android.telephony.CellInfo;

/**
 * The connection status of a cell as CellInfo.getCellConnectionStatus reports it.
 */
public enum CellConnectionState {
    NONE(CellInfo.CONNECTION_NONE),
    PRIMARY_SERVING(CellInfo.CONNECTION_PRIMARY_SERVING),
    SECONDARY_SERVING(CellInfo.CONNECTION_SECONDARY_SERVING),
    UNKNOWN(CellInfo.CONNECTION_UNKNOWN);

    public final int status;

    CellConnectionState(int status) {
        this.status = status;
    }

    /** Unlisted values give UNKNOWN. */
    public static CellConnectionState fromStatus(int status) {
        for (CellConnectionState state : values()) {
            if (state.status == status) {
                return state;
            }
        }
        return UNKNOWN;
    }

    public static CellConnectionState fromValue(int status) {
        return fromStatus(status);
    }
}
