// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (firebase-config, not served here).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    /** 0 for a static (missing) value, else the value as a long; IllegalArgumentException otherwise. */
    public long asLong() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return 0L;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }

    public String asString() {
        return value;
    }

    public int getSource() {
        return source;
    }
}
