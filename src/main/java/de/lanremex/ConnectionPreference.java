package de.lanremex;

/**
 * Which connection a performance test may run on (ControlSettings.performanceTestPrefConn; the
 * default is ANY).
 */
public enum ConnectionPreference implements OptionItem {
    NONE,
    CELL,
    WIFI,
    ANY;

    public final static ObjectArray modes = new ObjectArray(values());

    @Override
    public final String getKey() {
        return name();
    }

    @Override
    public final String getValueLabel() {
        return name();
    }
}
