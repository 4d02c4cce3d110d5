/*
 * Charger plug kinds; the static block wraps all three values through ObjectArray.wrapAll.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;

public enum PlugType {
    AC,
    USB,
    WIRELESS;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(PlugType.values());
    }
}
