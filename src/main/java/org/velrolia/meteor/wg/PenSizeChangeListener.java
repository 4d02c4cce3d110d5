/*
 * Handles the line-width list: the new value is parsed as a PenSize constant name, stored in
 * renderParams, and its label is shown on linePreference before the base handler syncs.
 */
package org.velrolia.meteor.wg;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.io.Serializable;

import org.velrolia.meteor.R;

public final class PenSizeChangeListener extends BasePreferenceChangeListener {
	public final WidgetPreferenceFragment fragment;
    public final ListPreference linePreference;


	public PenSizeChangeListener(WidgetPreferenceFragment fragment, ListPreference linePreference) {
		super(fragment);
		this.fragment = fragment;
        this.linePreference = linePreference;
	}

	@Override
	public final boolean i(Preference pref, Serializable newValue) {
		WidgetPreferenceFragment widgetPreferenceFragment = this.fragment;
        widgetPreferenceFragment.widgetConfig.renderParams.lineWidth = MeteorWidgetGenerator.PenSize.valueOf(newValue.toString());

        // The label is picked by enum ordinal, so pref_widget_line_labels must list labels in
        // PenSize declaration order.
        String lineName = widgetPreferenceFragment.getResources().getStringArray(R.array.pref_widget_line_labels)[widgetPreferenceFragment.widgetConfig.renderParams.lineWidth.ordinal()];
        this.linePreference.setSummary(lineName);
		// super.i runs after lineWidth is stored, so the synced config carries the new width. It
		// then sets pref's summary to the list entry label.
		super.i(pref, newValue);
		return true;
	}
}
