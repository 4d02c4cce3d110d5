package de.lanremex;

import org.velrolia.meteor.R;

/**
 * name() is passed as the preference key, so renaming a constant changes where its value is
 * stored.
 */
public enum CoverageBoostSetting implements ConfigKey {
    /** An enable/disable configuration. */
    ENABLED(R.string.COV_BOOST_ENABLED),
    /** An LTE signal strength limit.*/
    LIMIT_LTE_RSSI(R.string.COV_BOOST_LIMIT_LTE),
    /** A battery level limit.*/
    LIMIT_BATTERY(R.string.COV_BOOST_LIMIT_BATT),
    /** The time reserved for boosting actively. */
    TIME_ACTIVE_MIN(R.string.COV_BOOST_TM_ACTIVE_MIN),
    /** The duration to wait after a boost. */
    TIME_BLOCKED_MIN(R.string.COV_BOOST_TM_BLOCKED_MIN),
    ;

    @Override
    public final String getLabel() {
        // The label is resolved from the resource on each call.
        return org.osmdroid.tileprovider.modules.t.a(labelRes);
    }

    public final int labelRes;

    CoverageBoostSetting(final int labelRes) {
        this.labelRes=labelRes;
    }
}
