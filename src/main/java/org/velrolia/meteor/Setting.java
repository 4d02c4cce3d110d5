package org.velrolia.meteor;

/**
 * The screen's settings. BaseActivity stores each as JSON under its name in "meteor_settings";
 * clazz is the type the JSON is read back as. Those marked interesting go with the open event.
 */
public enum Setting {
    // Map types are stored as MapType ordinals: 0 BASIC, 1 DARK. Literals, because MapType's
    // themes refer back to this enum while it is being built.
    SETTING_MAPTYPE(Integer.class, 0, true),
    SETTING_MAPTYPE_LIGHT(Integer.class, 0, false),
    SETTING_MAPTYPE_DARK(Integer.class, 1, false),
    SETTING_AUTO_THEME(Boolean.class, false, true),
    SETTING_TRANSPARENCY_LIGHT(Integer.class, 70, true),
    SETTING_TRANSPARENCY_DARK(Integer.class, 70, true),
    SETTING_MASK(Integer.class, 100, true),
    SETTING_SATURATION(Integer.class, 100, true),
    SETTING_SPEED(Integer.class, 50, true),
    SETTING_COUNT(SValCounts.class, null, true),
    SETTING_FRAME_TIME(Integer.class, 0, true),
    SETTING_SMOOTH_LEVEL(Integer.class, 0, true),
    SETTING_LOCATION(Boolean.class, false, true),
    SETTING_COMPAS(Boolean.class, false, true),
    SETTING_SHOW_KLARA(Boolean.class, true, true),
    SETTING_SHOW_ALADIN(Boolean.class, true, true),
    SETTING_SHOW_DBZ(Boolean.class, true, true),
    SETTING_SHOW_POSITIONS(Boolean.class, true, true),
    SETTING_MAP_STATE(SValMapState.class, null, false),
    SETTING_CUSTOM_MAP(String.class, "", false);

    public final Class<?> clazz;
    public final Object defaultValue;
    public final boolean interesting;

    Setting(Class<?> clazz, Object defaultValue, boolean interesting) {
        this.clazz = clazz;
        this.defaultValue = defaultValue;
        this.interesting = interesting;
    }

    /**
     * Mutable values get a fresh instance on each call, so a caller cannot change the default.
     */
    public Object getDefaultValue() {
        switch (this) {
            case SETTING_COUNT:
                return new SValCounts(12, 0);
            case SETTING_MAP_STATE:
                return new SValMapState(MeteorConstants.centerPointA.getLatitude(), MeteorConstants.centerPointA.getLongitude(), 7.0);
            default:
                return defaultValue;
        }
    }
}
