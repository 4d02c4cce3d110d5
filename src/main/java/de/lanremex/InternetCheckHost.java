package de.lanremex;

import java.net.InetSocketAddress;

/**
 * Where InternetCheckTask connects: the public resolver 8.8.8.8 port 53, unless the system
 * property netcheck.internetcheck names another host:port (a run points it at this machine).
 */
public final class InternetCheckHost {
    public static final String PROPERTY = "netcheck.internetcheck";

    private InternetCheckHost() {
    }

    public static InetSocketAddress address() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.lastIndexOf(':') <= 0) {
            return new InetSocketAddress("8.8.8.8", 53);
        }
        int colon = value.lastIndexOf(':');
        return new InetSocketAddress(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
    }
}
