package de.garrotec.data.tool.model;

import de.lanremex.ObjectArray;

public enum ResultStatus {
    UNKNOWN,
    SUCCESS,
    FAILED,
    DROPPED,
    TIMEOUT;

    static {
        // Runs once, on first use of the enum, over all constants in declaration order.
        ObjectArray.wrapAll(values());
    }
}
