/*
 * Binds a string setting held in a PathHolder to Android shared preferences and to text input.
 * saveTo and loadFrom copy the value under the preference key. loadFrom falls back to the value
 * the setting held at construction. parseFrom replaces the value, validates it, and restores the
 * previous value when a LocalizedException is thrown.
 */
package de.lanremex;

import android.content.SharedPreferences;

import java.util.regex.Pattern;

import unnamed.ServerControlParamBase;

public final class StringPreference extends PreferenceItem {
    public final Pattern pattern;
    public final boolean required;
    public final String defaultValue;
    public final PathHolder setting;

    public StringPreference(final PathHolder setting,final ConfigKey settingName,final ServerControlParamBase group) {
        super(group,settingName.name(),settingName,setting);
        this.required=true;
        this.setting=setting;
        // The default is captured once, so later changes to the setting do not alter it.
        defaultValue=(String)setting.value;
        // With no pattern, validate never applies the pattern check.
        this.pattern=null;
    }

    @Override
    public final void saveTo(final SharedPreferences.Editor editor) {
        final String state=(String)setting.value;
        editor.putString(key,state);
    }

    @Override
    public final void loadFrom(final SharedPreferences preferences) {
        // getString returns defaultValue when the key is absent from the preferences.
        setting.value=preferences.getString(key,defaultValue);
    }

    @Override
    public final void parseFrom(final String fieldValue) throws MessageException {
        final String currentValue=(String)setting.value;
        // An unchanged non-null value returns early without validating, while a null current value
        // always goes through validation.
        if (currentValue!=null && currentValue.equals(fieldValue)) return;
        try {
            // The new value is stored before validation because validate reads the setting rather
            // than a parameter.
            setting.value=fieldValue;
            validate();
        } catch (LocalizedException ex) {
            setting.value=currentValue;
            throw ex;
        }
    }

    /** Returns the field which holds the current value.*/
    @Override
    public final com.google.android.gms.internal.measurement.f1 getValueType() {
        return setting;
    }

    /**
     * Checks the value currently held by the setting, so callers assign the candidate first, as
     * parseFrom does.
     */
    public final void validate() throws MessageException {
        final String value=(String)setting.value;
        if (value==null || value.length()==0) {
            if (!required) throw new MessageException(ConfigStringKey.CNF_STR_EMP,null,getTitle());
        } else if (pattern!=null && !pattern.matcher(value).matches()) {
            throw new MessageException(ConfigStringKey.CNF_STR_REG,null,(String)setting.value,getTitle(),pattern.pattern());
        }
    }

}
