package de.pellatec.truth;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * The parsed gt_config: back-end host, API key and the back end's RSA public key (Base64 of its
 * X.509 form), which wraps each request's AES key.
 */
public final class ConfigBlob {
    /** Setting (Java system property) that points the back end at another base URL, e.g. a stand-in. */
    public static final String SERVER_PROPERTY = "geotruth.server";

    public final String host;
    public final String apiKey;
    public final String publicKey;

    public ConfigBlob(String host, String apiKey, String publicKey) {
        this.host = host;
        this.apiKey = apiKey;
        this.publicKey = publicKey;
    }

    /** gt_config is a JSON object with the fields host, apiKey and publicKey; a missing one throws. */
    public static ConfigBlob parse(String config) throws org.json.JSONException {
        JSONObject json = new JSONObject(config);
        return new ConfigBlob(json.getString("host"), json.getString("apiKey"), json.getString("publicKey"));
    }

    /** https on the configured host, unless the setting names another base URL. */
    public static HttpUrl baseUrl(ConfigBlob config) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            return HttpUrl.get(server);
        }
        return new HttpUrl.Builder().scheme("https").host(config.host).build();
    }
}
