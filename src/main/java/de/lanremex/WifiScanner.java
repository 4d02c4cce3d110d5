package de.lanremex;

import android.net.wifi.WifiManager;

/**
 * Asks the platform for a Wi-Fi scan; the results come back as SCAN_RESULTS broadcasts
 * (NetworkScanner's ScreenReceiver).
 */
public final class WifiScanner {
    private static final String TAG = "NCmqSrv";

    /** Starts a scan; false when Wi-Fi is not there or the platform refuses (too many scans). */
    @SuppressWarnings("deprecation")
    public final boolean start() {
        WifiManager manager = org.osmdroid.tileprovider.modules.g.y();
        boolean started = manager != null && manager.startScan();
        Log2.debugFormat(TAG, "Wi-Fi scan started: %b", started);
        return started;
    }
}
