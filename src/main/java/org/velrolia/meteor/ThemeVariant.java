/*
 * Pairs each theme variant, light and dark, with its no-action-bar style, its action-bar style and
 * the setting that holds its transparency.
 */
package org.velrolia.meteor;

public enum ThemeVariant {
    LIGHT(R.style.MeteorTheme_NoActionBar_Light,
            R.style.MeteorTheme_DarkActionBar_Light,
            Setting.SETTING_TRANSPARENCY_LIGHT),
    DARK(R.style.MeteorTheme_NoActionBar_Dark,
            R.style.MeteorTheme_DarkActionBar_Dark,
            Setting.SETTING_TRANSPARENCY_DARK);

    /**
     * Style resource ids are fixed per constant when the enum loads.
     */
    public final int noActionBarStyle;
    public final int actionBarStyle;
    public final Setting transparency;

    ThemeVariant(final int noActionBarStyle, final int actionBarStyle, final Setting transparency) {
        this.noActionBarStyle = noActionBarStyle;
        this.actionBarStyle = actionBarStyle;
        this.transparency = transparency;
    }
}
