// Stand-in for the obrazo SDK (not in the tree nor served): its measurement settings; none until the SDK receives them (it never does here).
package com.obrazo.sdk.utils;

public final class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    private volatile Settings settings;

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    /** The settings' values, in minutes where they are periods. */
    public interface Settings {
        int foregroundMeasurementPeriodicity();
        boolean isMeasurementsAutoStartEnabled();
        int measurementsAutoStartDelay();
        boolean isForegroundListenerEnabled();
        int foregroundPeriodicity();
        int wifiForegroundTimer();
        int fileTransferTimeoutTimer();
        boolean isWorkManagerEnabled();
        int workManagerMinApiVersion();
        int dataUsageForegroundPeriodicity();
        int wifiDataUsageForegroundPeriodicity();
        boolean dataUsage();
    }
}
