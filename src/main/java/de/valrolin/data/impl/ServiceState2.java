/*
 * Five service states, from in service to flight mode, with a lookup array of all values.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;

public enum ServiceState2 {

    IN_SERVICE,
    OUT_OF_SERVICE,
    EMERGENCY_ONLY,
    POWER_OFF,
    FLIGHT_MODE;

    public static final ObjectArray lookup = new ObjectArray(ServiceState2.values());
}
