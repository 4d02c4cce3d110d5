/*
 * Type 0 handles the custom-size switch. Turning it off clears preferedSize and shows the
 * launcher-reported portrait size, and turning it on seeds preferedSize with that size. Any other
 * type parses typed text as a size; a valid size is stored, shown as the summary and synced. On a
 * bad format it shows a toast and rejects the edit.
 */
package org.velrolia.meteor.wg;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.core.app.t;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.io.Serializable;

import org.velrolia.meteor.R;

public final class WidgetSizeChangeListener extends t {
	public final int type;
	public final WidgetPreferenceFragment fragment;
	public final EditTextPreference sizePreference;


	public WidgetSizeChangeListener(WidgetPreferenceFragment fragment, EditTextPreference pref, int type) {
		super(fragment);
		this.type = type;
		this.fragment = fragment;
		this.sizePreference = pref;
	}

	@Override
	public final boolean i(Preference pref, Serializable newValue) {
		switch (type) {
			case 0: {
				WidgetPreferenceFragment wpf = (WidgetPreferenceFragment)fragment;
				FragmentActivity activity = wpf.getActivity();
				// bounds is null unless the launcher reports a positive min width and max height,
				// and then defaultSize stays null.
				WidgetDimensions bounds = WidgetUtils.getWidgetBounds(wpf.widgetId, activity);
				MeteorWidgetManager.Size defaultSize = null;
				if (bounds != null) 	
					defaultSize = new MeteorWidgetManager.Size(bounds.widthDp, bounds.heightDp);

				if (!(Boolean) newValue) {
					wpf.widgetConfig.preferedSize = null;
					String summary;
					if (defaultSize != null) 
						summary = defaultSize.sizeToString();
					else 
						summary = "N/A";


					this.sizePreference.setSummary(summary);
					// setText mirrors the summary into the edit field, so the next edit starts
					// from the current bounds or from N/A.
					this.sizePreference.setText(summary);
				} else {

					// If no bounds are known, preferedSize becomes null even though the switch is
					// on.
					wpf.widgetConfig.preferedSize = defaultSize;
				}
				((WidgetPreferenceFragment) a_3).syncConfigToActivity();
				return true;	
			}
			default: 
				// Concatenation turns any value into a string; parseString returns null for text
				// it cannot read.
				MeteorWidgetManager.Size size = MeteorWidgetManager.Size.parseString("" + newValue);
				if (size != null) {
					this.sizePreference.setSummary(size.sizeToString());

					this.fragment.widgetConfig.preferedSize = size;
					((WidgetPreferenceFragment) a_3).syncConfigToActivity();
					return true;
				} else {
					// Duration 1 is Toast.LENGTH_LONG. Returning false keeps the previously stored
					// text.
					Toast.makeText(this.fragment.getContext(), R.string.bad_format, 1).show();
					return false;
				}
		}
	}
}
