// Stand-in for the obrazo SDK (not in the tree nor served): its tracking state and the app's event listener.
package com.obrazo.sdk.workers;

import com.obrazo.sdk.utils.SettingsManager;

public final class TrackingManager {
    public static volatile SettingsManager.Settings settings;
    public static volatile EventListener eventListener;
    public static volatile MetaHelp metaHelp;

    private TrackingManager() {
    }

    public interface EventListener {
        void onError(MeasurementError error);
    }

    public static void startTracking() {
    }
}
