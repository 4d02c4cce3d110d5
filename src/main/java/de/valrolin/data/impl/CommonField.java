/*
 * Keys shared by several result records, with size() giving each maxLength: NETWORK_TYPE allows
 * 20, URL allows 225, and the rest report 0.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum CommonField implements Sized {
    RESULT, NETWORK_TYPE(20), TIME_BEGIN, TIME_FINISH, URL(225),
    ACCESS_FAILURE, ACCESS_TIME, PLAYOUT_CUT_OFF, PLAYOUT_DURATION,
    FREEZING_DURATION, FREEZING_COUNT, VIDEO_QUALITY;

    public final int maxLength;

    CommonField() {
        this.maxLength = 0;
    }

    CommonField(int length) {
        this.maxLength = length;
    }

    @Override
    public final int size() {
        return this.maxLength;
    }

    static {
        ObjectArray.wrapAll(values());
    }
}
