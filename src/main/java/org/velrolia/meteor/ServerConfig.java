package org.velrolia.meteor;

/**
 * Where the app's servers are. The system property meteor.server (for example
 * http://127.0.0.1:8080) replaces every host; without it the built-in host is used.
 */
public final class ServerConfig {
    public static final String PROPERTY = "meteor.server";

    private ServerConfig() {
    }

    /**
     * Scheme, host and port with no trailing slash.
     */
    public static String baseUrl(String host) {
        String server = System.getProperty(PROPERTY);
        return server != null ? server : "http://" + host;
    }
}
