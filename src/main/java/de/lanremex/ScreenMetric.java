/*
 * Field keys for screen statistics records. Every constant reports size 30, and all are passed to
 * ObjectArray.wrapAll when the class initialises.
 */
package de.lanremex;

public enum ScreenMetric implements Sized {
    SCREEN_ON_COUNT,
    SCREEN_ON_TIME,
    SCREEN_OFF_COUNT,
    SCREEN_OFF_TIME,
    SCREEN_PRESENT_COUNT,
    SCREEN_PRESENT_TIME;

    @Override
    public final int size() {
        return 30;
    }

    static {
        ObjectArray.wrapAll(ScreenMetric.values());
    }
}
