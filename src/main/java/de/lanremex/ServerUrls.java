package de.lanremex;

/**
 * The SDK's server URLs as a run points them: with the system property netcheck.server (e.g.
 * http://127.0.0.1:8091) a URL keeps its path and query and gets that scheme and host.
 */
public final class ServerUrls {
    public static final String PROPERTY = "netcheck.server";

    private ServerUrls() {
    }

    public static String resolve(String url) {
        return resolve(url, System.getProperty(PROPERTY));
    }

    /**
     * The external IP check's URLs (WifiStateSampler): the system property netcheck.ipcheck (e.g.
     * http://127.0.0.1:8443) points them at this machine as netcheck.server does the others;
     * UrlFetchThread asks the https form first.
     */
    public static String resolveIpCheck(String url) {
        return resolve(url, System.getProperty("netcheck.ipcheck"));
    }

    private static String resolve(String url, String server) {
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + rest;
    }
}
