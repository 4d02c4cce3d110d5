/*
 * Lookup table from a LogLevel ordinal to a case number from 1 to 5 for switch statements over
 * LogLevel. The array length follows the current LogLevel count. Slots 0 to 4 are filled in order,
 * and any slot not set keeps 0. Each store sits in its own try that swallows NoSuchFieldError, so
 * one failing entry does not stop the others.
 */
package de.lanremex;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$de$garrotec$LogLevel = new int[LogLevel.values().length];

    static {
        try {
            LogLevel level = LogLevel.DEBUG;
            $SwitchMap$de$garrotec$LogLevel[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LogLevel level = LogLevel.DEBUG;
            $SwitchMap$de$garrotec$LogLevel[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LogLevel level = LogLevel.DEBUG;
            $SwitchMap$de$garrotec$LogLevel[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LogLevel level = LogLevel.DEBUG;
            $SwitchMap$de$garrotec$LogLevel[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            LogLevel level = LogLevel.DEBUG;
            $SwitchMap$de$garrotec$LogLevel[4] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
