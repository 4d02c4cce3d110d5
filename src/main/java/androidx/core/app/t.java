package androidx.core.app;

import androidx.preference.Preference;

import java.io.Serializable;

/**
 * Base of the widget settings' preference listeners: a_3 is the settings fragment they edit, and
 * each change arrives in i.
 */
public abstract class t implements Preference.OnPreferenceChangeListener {
    public final Object a_3;

    public t(Object fragment) {
        this.a_3 = fragment;
    }

    public abstract boolean i(Preference pref, Serializable newValue);

    @Override
    public final boolean onPreferenceChange(Preference pref, Object newValue) {
        return i(pref, (Serializable) newValue);
    }
}
