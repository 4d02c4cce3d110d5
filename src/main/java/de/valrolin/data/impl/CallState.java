/*
 * Three call states, with a lookup array built from their values in order.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;

public enum CallState {
    IDLE,
    RINGING,
    OFFHOOK;

    public static final ObjectArray lookup = new ObjectArray(CallState.values());
}
