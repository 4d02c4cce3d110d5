package de.valrolin.data.impl;

import de.lanremex.Sized;

/**
 * Keys of a record's fields; text fields keep up to 100 characters.
 */
public enum TrafficKeys implements Sized {
    MOBILE_RX_KB,
    MOBILE_TX_KB,
    PACKAGE,
    WIFI_RX_KB,
    WIFI_TX_KB;

    @Override
    public final int size() {
        return 100;
    }
}
