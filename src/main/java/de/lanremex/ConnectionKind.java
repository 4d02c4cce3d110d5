/*
 * Connection kinds as option items whose key and label are both the constant name, for example
 * WIFI.
 */
package de.lanremex;

/**
 * Connection kinds.
 */
public enum ConnectionKind implements OptionItem {
    CELL,
    WIFI,
    NONE;

    public final static ObjectArray LOOKUP = new ObjectArray(values());

    @Override
    public final String getKey() {
        return name();
    }

    @Override
    public final String getValueLabel() {
        return name();
    }
}
