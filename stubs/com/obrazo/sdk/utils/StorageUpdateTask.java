// Stand-in for the obrazo SDK (not in the tree nor served): stores the time of a foreground run on Wi-Fi or mobile.
package com.obrazo.sdk.utils;

public final class StorageUpdateTask implements Runnable {
    private final boolean wifi;
    private final Storage storage;
    private final long time;

    public StorageUpdateTask(ForegroundObserver observer, boolean wifi, SettingsManager.Settings settings, Storage storage, long time) {
        this.wifi = wifi;
        this.storage = storage;
        this.time = time;
    }

    @Override
    public void run() {
        if (wifi) {
            storage.setLastWifiForegroundMeasurementTime(time);
        } else {
            storage.setLastForegroundMeasurementTime(time);
        }
    }
}
