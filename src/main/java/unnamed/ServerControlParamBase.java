package unnamed;

import de.lanremex.ConfigBase;
import de.lanremex.ConfigKey;

/**
 * This is the parameters which are retrieved from the server for the app.
 */
public final class ServerControlParamBase extends ConfigBase {
    /**
     * Adds nothing to ConfigBase. The class is final and has only this one-key constructor.
     */
    public ServerControlParamBase(ConfigKey configKey) {
        super(configKey);
    }

    /** Tells the listeners of this store (runCallbacks) that its values were saved. */
    public final void commit() {
        runCallbacks();
    }
}
