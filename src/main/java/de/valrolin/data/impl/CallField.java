/*
 * Keys for the nine call record fields; size() returns 0 for each, so none carries a length limit.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum CallField implements Sized {
    IS_MULTI, IS_SAME_NUMBER, IS_MTC, IS_MTC_BLOCKED, STIME_RINGING,
    STIME_OFFHOOK, STIME_FINISH, DTIME_DUR_SEC, DBG_NUM;

    @Override
    public final int size() {
        return 0;
    }

    static {
        ObjectArray.wrapAll(values());
    }
}
