/*
 * Names the five battery record fields as keys; size() reports 0 for each, so none has a length
 * limit.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum BatteryField implements Sized {
    BATT_LEVEL, BATT_CHARGE, BATT_HEALTH,
    BATT_PLUGGED, POWER_SAVE;

    @Override
    public final int size() {
        return 0;
    }

    static {
        ObjectArray.wrapAll(values());
    }
}
