/*
 * Cell event kinds, all passed to ObjectArray.wrapAll when the class initialises.
 */
package de.lanremex;

public enum CellEventType {
    CELL_INFO,
    SIGNAL_STRENGTH,
    CELL_SIGNAL_STRENGTH,
    UNKNOWN;

    static {
        ObjectArray.wrapAll(CellEventType.values());
    }
}
