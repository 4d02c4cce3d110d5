/*
 * Enumerates call kinds, from no call through ringtone, regular and OTT calls.
 */
package de.valrolin.data.impl;

public enum CallType {

    NONE,
    RINGTONE,
    REGULAR_CALL,
    OTT_CALL,
    OTT_VIDEO_CALL,
    UNKNOWN
}
