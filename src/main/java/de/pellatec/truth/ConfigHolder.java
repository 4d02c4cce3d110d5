/*
 * Builds the client from the gt_config string resource on first request and caches it in
 * ConfiguredClient.current. A blank or unparsable config does not throw: it returns an A built
 * with an explanatory message. Later calls return the cached client.
 */
package de.pellatec.truth;

import android.content.Context;

import de.pellatec.truth.components.room.GtDatabase;

import org.velrolia.meteor.R;

/*
 * Creates the client from the gt_config resource and caches it.
 */
public final class ConfigHolder {
    public static volatile GtDatabase instance;
    public static final Object LOCK = new Object();
    public static final ConfigHolder INSTANCE = new ConfigHolder();

    /**
     * Synchronized on this holder instance. Holders created elsewhere, such as the one made by
     * TaskScope, use their own lock but share the same static cache.
     */
    public synchronized TruthClient getConfig(Context context) {
        TruthClient client = ConfiguredClient.current;
        if (client == null) {
            client = createConfig(context);
            ConfiguredClient.current = client;
        }
        return client;
    }

    public static TruthClient createConfig(Context context) {
        String config = context.getString(R.string.gt_config);
        // Blank covers both the empty string and whitespace-only text.
        if (kotlin.text.StringsKt.isBlank(config)) {
            return new androidx.appcompat.app.A("gt_config was not specified");
        }
        Object parsed;
        try {
            parsed = ConfigBlob.parse(config);
        } catch (Throwable e) {
            parsed = null;
        }
        // null means parsing failed
        if (parsed != null) {
            ConfigBlob blob = (ConfigBlob) parsed;
            return new ConfiguredClient(context.getApplicationContext(), blob);
        }
        return new androidx.appcompat.app.A("config blob could not be created");
    }

}
