package org.velrolia.events;

/**
 * Events the app posts to its event sink.
 */
public enum CommonEvents {
    LOCATION_FOREGROUND
}
