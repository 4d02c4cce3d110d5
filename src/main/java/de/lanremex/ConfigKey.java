/*
 * A configuration setting with an identifier name and a display label.
 */
package de.lanremex;

public interface ConfigKey {

    public abstract String name();

    public abstract String getLabel();

}
