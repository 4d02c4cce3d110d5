/*
 * One selectable option, giving a lookup key and a display label.
 */
package de.lanremex;

public interface OptionItem {

    public String getKey();

    public String getValueLabel();
}
