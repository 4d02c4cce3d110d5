/*
 * Enumerates battery health states, from UNKNOWN and GOOD to failure and temperature conditions.
 */
package de.valrolin.data.impl;

public enum BatteryHealth {
    UNKNOWN,
    GOOD,
    OVERHEAT,
    DEAD,
    OVER_VOLTAGE,
    UNSPECIFIED_FAILURE,
    COLD
}
