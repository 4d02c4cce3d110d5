/*
 * Preference keys for file logging. Each constant holds a string resource id that getLabel passes
 * to t.a.
 */
package de.lanremex;

import org.velrolia.meteor.R;

public enum LogConfigKey implements ConfigKey {
    KEY(R.string.FXA_APPLBASE_KEY),
    DEBUG(R.string.FXA_APPLBASE_DEBUG),
    FLOG_FLAG(R.string.FXA_APPLBASE_FLOG_FLAG),
    FLOG_FLSH(R.string.FXA_APPLBASE_FLOG_FLUSH),
    FLOG_NAME(R.string.FXA_APPLBASE_FLOG_NAME);

    public final int stringResId;

    private LogConfigKey(int resId) {
        this.stringResId = resId;
    }

    @Override
    public final String getLabel() {
        return org.osmdroid.tileprovider.modules.t.a(this.stringResId);
    }
}
