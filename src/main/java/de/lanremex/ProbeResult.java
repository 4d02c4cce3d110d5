/*
 * Probe outcomes, all passed to ObjectArray.wrapAll when the class initialises.
 */
package de.lanremex;

public enum ProbeResult {
    SUCCESS,
    TIMEOUT,
    IO_EXCEPTION,
    UNREACHABLE,
    UNKNOWN;

    static {
        ObjectArray.wrapAll(ProbeResult.values());
    }
}
