package org.osmdroid.tileprovider.tilesource;

/**
 * Thrown when decoding a tile runs out of memory.
 */
public final class a extends Exception {
    /**
     * The error is kept as the cause, so its stack trace survives.
     */
    public a(Throwable cause) {
        super(cause);
    }
}
