package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of a record's fields; text fields keep up to 100 characters.
 */
public enum LocationField implements Sized {
    ACCURACY,
    ALT,
    BEARING,
    GEOFENCE_ID,
    LAT,
    LON,
    LTIME,
    MOCK_LOC,
    SOURCE,
    SPEED,
    SPEED_ACC,
    VERTICAL_ACCURACY;

    @Override
    public final int size() {
        return 100;
    }
}
