package org.velrolia.meteor;

/**
 * Borrowed for the screens branch (only the setting its screens use); the meteor helper's version
 * wins. Each setting is stored by BaseActivity as JSON of clazz under its name.
 */
public enum Setting {
    SETTING_CUSTOM_MAP(String.class, "");

    public final Class clazz;
    public final Object defaultValue;

    Setting(Class clazz, Object defaultValue) {
        this.clazz = clazz;
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
