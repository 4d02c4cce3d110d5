/*
 * Map styles, each pairing a resource id with the theme it implies. Settings store a MapType by
 * its ordinal, so reordering the constants changes which style a saved value selects.
 */
package org.velrolia.meteor;

public enum MapType {

    BASIC(R.id.map_basic,ThemeVariant.LIGHT),
    DARK(R.id.map_dark, ThemeVariant.DARK),
    GREEN(R.id.map_green, ThemeVariant.LIGHT),
    EXTERNAL(R.id.map_ex, ThemeVariant.LIGHT),
    AERIAL(R.id.map_aerial, ThemeVariant.DARK);


    public final int nameResId;
    public final ThemeVariant theme;

    MapType(int nameResId, ThemeVariant theme) {
        this.nameResId = nameResId;
        this.theme = theme;
    }
}
