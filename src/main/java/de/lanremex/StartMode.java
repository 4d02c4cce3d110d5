package de.lanremex;

/**
 * How the service was started.
 */
public enum StartMode {

    START_SIMPLE,

    START_BOOT,

    START_OREO_JOB,

    START_GPS_SRV,

    UNKNOWN;

    /**
     * Holds the constants in declaration order, so reordering them changes their positions.
     */
    public final static ObjectArray LOOKUP = new ObjectArray(StartMode.values());

}
