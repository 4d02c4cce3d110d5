package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of the device state record's fields (CellularInfo); the geofence name keeps up to 100
 * characters.
 */
public enum RegistrationState implements Sized {
    STIME,
    STYPE,
    SERVICE_STATE,
    ACTIVITY_STATE,
    ACTIVITY_CONFID,
    CALL_STATE,
    DATA_ACTIVITY,
    DATA_CONNECTION,
    ROAMING,
    WIFI_STATE,
    INTERNET_AVAILABLE,
    GEOFENCE_NAME,
    CALL_TYPE,
    IMPORTANCE;

    @Override
    public final int size() {
        return 100;
    }
}
