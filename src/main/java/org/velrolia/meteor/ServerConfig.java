package org.velrolia.meteor;

import java.net.InetSocketAddress;

/**
 * Where the app's servers are. The system property meteor.server (for example
 * http://127.0.0.1:8080) replaces every host; without it the built-in host is used.
 */
public final class ServerConfig {
    public static final String PROPERTY = "meteor.server";
    /** host:port of the UDP event log, for example 127.0.0.1:2010. */
    public static final String UDP_LOG_PROPERTY = "meteor.udplog";

    private ServerConfig() {
    }

    /**
     * Scheme, host and port with no trailing slash.
     */
    public static String baseUrl(String host) {
        String server = System.getProperty(PROPERTY);
        return server != null ? server : "http://" + host;
    }

    /**
     * Where the UDP event log goes: the host and port given, unless meteor.udplog names others.
     */
    public static InetSocketAddress udpLog(String host, int port) {
        String target = System.getProperty(UDP_LOG_PROPERTY);
        if (target == null) {
            return new InetSocketAddress(host, port);
        }
        int colon = target.lastIndexOf(':');
        return new InetSocketAddress(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
    }
}
