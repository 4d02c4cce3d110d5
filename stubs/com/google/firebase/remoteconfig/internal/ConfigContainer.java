// Stand-in for Firebase Remote Config's ConfigContainer (firebase-config is not served): a stored
// config, its values under "configs_key" of the JSON it is kept as.
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigContainer {
    public final JSONObject configs;

    private ConfigContainer(JSONObject configs) {
        this.configs = configs;
    }

    public static ConfigContainer copyOf(JSONObject json) throws JSONException {
        return new ConfigContainer(json.getJSONObject("configs_key"));
    }
}
