// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here serves.
// fetch reads "key=value" lines (java.util.Properties) from the URL named by the system property
// firebase.remoteconfig.url, e.g. file:/tmp/remote-config.properties or http://127.0.0.1:8091/config;
// without that property nothing is fetched and only defaults (none unless set) apply.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> active = new HashMap<>();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.call(executor, () -> {
            this.settings = settings;
            return null;
        });
    }

    /** Fetches at most once per minimum fetch interval; completes with true when the fetched values were activated and differ from the active ones. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(executor, () -> {
            String source = System.getProperty("firebase.remoteconfig.url");
            long now = System.currentTimeMillis();
            if (source == null || now - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000) {
                return false;
            }
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout((int) (settings.getFetchTimeoutInSeconds() * 1000));
            connection.setReadTimeout((int) (settings.getFetchTimeoutInSeconds() * 1000));
            Properties properties = new Properties();
            try (InputStream in = connection.getInputStream()) {
                properties.load(in);
            }
            Map<String, String> fetched = new HashMap<>();
            for (String key : properties.stringPropertyNames()) {
                fetched.put(key, properties.getProperty(key));
            }
            lastFetchMillis = now;
            if (fetched.equals(active)) {
                return false;
            }
            active = fetched;
            return true;
        });
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = active.get(key);
        if (value != null) {
            return new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
        }
        value = defaults.get(key);
        if (value != null) {
            return new FirebaseRemoteConfigValue(value, VALUE_SOURCE_DEFAULT);
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public Set<String> getKeysByPrefix(String prefix) {
        TreeSet<String> keys = new TreeSet<>();
        for (String key : active.keySet()) {
            if (key.startsWith(prefix)) keys.add(key);
        }
        for (String key : defaults.keySet()) {
            if (key.startsWith(prefix)) keys.add(key);
        }
        return keys;
    }
}
