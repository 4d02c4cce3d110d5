/*
 * Enumerates charging states: unknown, charging, uncharging, not charging and full.
 */
package de.valrolin.data.impl;

public enum ChargingState {
    UNKNOWN,
    CHARGING,
    UNCHARGING,
    NOT_CHARGING,
    FULL
}
