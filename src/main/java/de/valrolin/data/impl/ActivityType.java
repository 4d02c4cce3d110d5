/*
 * Lists activity kinds, each with an interval in milliseconds, plus a lookup array over all values
 * in declaration order.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;

public enum ActivityType {
    IN_VEHICLE(20000L),
    ON_BICYCLE(20000L),
    ON_FOOT(40000L),
    STILL(40000L),
    UNKNOWN(60000L),
    TILTING(60000L),
    WALKING(40000L),
    RUNNING(40000L);

    public static final ObjectArray lookup = new ObjectArray(ActivityType.values());

    public final long intervalMs;

    ActivityType(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /**
     * True for every kind except STILL and UNKNOWN, so TILTING counts as active.
     */
    public final boolean isActive() {
        return this != STILL && this != UNKNOWN;
    }
}
