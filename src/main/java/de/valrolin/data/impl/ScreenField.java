/*
 * Keys for screen-state fields: on flag, user presence, on time, total on time and on count; each
 * key reports size 30.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum ScreenField implements Sized {
    IS_SCREEN_ON,
    IS_USER_PRESENT,
    SCREEN_ON_TIME,
    SCREEN_ON_TOTAL_TIME,
    SCREEN_ON_COUNT;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(ScreenField.values());
    }

    @Override
    public final int size() {
        return 30;
    }
}
