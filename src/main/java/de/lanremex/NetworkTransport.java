package de.lanremex;

// Hilfen für Network Transport Detection

public enum NetworkTransport {
    CELLULAR,
    WIFI,
    BLUETOOTH,
    ETHERNET,
    VPN,
    WIFI_AWARE,
    LOWPAN,
    UNKNOWN,
    NONE;

    static { ObjectArray.wrapAll( values() ); }
}
