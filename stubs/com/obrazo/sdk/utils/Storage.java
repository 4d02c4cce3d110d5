// Stand-in for the obrazo SDK (not in the tree nor served): the times of its last runs, kept in memory.
package com.obrazo.sdk.utils;

import com.obrazo.sdk.database.Timestamps;

public final class Storage {
    private static final Storage INSTANCE = new Storage();
    private volatile long lastForeground;
    private volatile long lastWifiForeground;
    private final Timestamps timestamps = new Timestamps();

    public static Storage getInstance() {
        return INSTANCE;
    }

    public long getLastForegroundMeasurementTime() {
        return lastForeground;
    }

    public long getLastWifiForegroundMeasurementTime() {
        return lastWifiForeground;
    }

    public void setLastForegroundMeasurementTime(long time) {
        lastForeground = time;
    }

    public void setLastWifiForegroundMeasurementTime(long time) {
        lastWifiForeground = time;
    }

    public Timestamps getTimestamps() {
        return timestamps;
    }

    public void setLastDataUsageTime(long time) {
        timestamps.lastDataUsageTime = time;
    }

    public void setLastWifiDataUsageTime(long time) {
        timestamps.lastWifiDataUsageTime = time;
    }
}
