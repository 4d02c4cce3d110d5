/*
 * Shared change handler for the widget settings screen. Subclasses store the new value in
 * widgetConfig and then call super.i, which pushes the config to the activity and shows the value,
 * or a list entry's label, as the preference summary.
 */
package org.velrolia.meteor.wg;

import androidx.core.app.t;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.io.Serializable;

public abstract class BasePreferenceChangeListener extends t {
	@Override
	public boolean i(Preference pref, Serializable newValue) {
		WidgetPreferenceFragment wpf = (WidgetPreferenceFragment) a_3;
		// Sync runs before the summary changes, and after any subclass has already written its
		// value into widgetConfig.
		wpf.syncConfigToActivity();

		final String stringValue = newValue.toString();

		// List preferences show the entry label of the selected value as summary
		if (pref instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) pref;

			int index = listPreference.findIndexOfValue(stringValue);
			// findIndexOfValue gives -1 for a value with no matching entry, and then the summary
			// is cleared to null instead of indexing out of range.
			pref.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
		} else {
			pref.setSummary(stringValue);
		}
		return true;
	}

    public BasePreferenceChangeListener(WidgetPreferenceFragment fragment){
        super(fragment);
    }
}
