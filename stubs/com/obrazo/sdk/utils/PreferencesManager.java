// Stand-in for the obrazo SDK (not in the tree nor served): its stored preferences (client key, tracking state), kept in memory.
package com.obrazo.sdk.utils;

public final class PreferencesManager {
    private static final PreferencesManager INSTANCE = new PreferencesManager();

    public int scheduledMeasurementsCount;
    public volatile Preferences preferences;
    public volatile PreferencesDao preferencesDao;
    private volatile boolean stopped;
    private volatile String clientKey;
    private volatile boolean trackingEnabled;
    private volatile boolean trackingStarted;
    private volatile boolean trackingActive;

    public static PreferencesManager getInstance() {
        return INSTANCE;
    }

    public static final class Preferences {
        public long fileTransferTimeout;
        public boolean trackingStartRequested;
    }

    public interface PreferencesDao {
        void insert(Preferences preferences);
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isTrackingStarted() {
        return trackingStarted;
    }

    public boolean isTrackingActive() {
        return trackingActive;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
