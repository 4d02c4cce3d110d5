/*
 * Keys for the Wi-Fi record fields with length limits from size(): SSID 30, BSSID and BSSID2ND 20
 * each, BSSID_H 128, and 0 for the rest.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum WifiField implements Sized {
    SSID(30), BSSID(20), BSSID2ND(20), BSSID_H(128), RSSI, FREQUENCY,
    WIFI_STANDARDS, RESULT_TIME, RESULT_SIZE;

    public final int maxLength;

    static {
        ObjectArray.wrapAll(values());
    }

    WifiField() {
        this.maxLength = 0;
    }

    WifiField(int length) {
        this.maxLength = length;
    }

    @Override
    public final int size() {
        return this.maxLength;
    }
}
