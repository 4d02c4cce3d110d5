package de.lanremex;

/**
 * Keys of TrafficRecord's fields; the package name keeps up to 100 characters.
 */
public enum TrafficField implements Sized {
    BDTIME_SEC,
    BTIME_END,
    BTIME_START,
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
