package org.velrolia.meteor.wg;

import androidx.preference.Preference;

import org.velrolia.component.WidgetPreference;
import org.velrolia.meteor.databinding.WidgetBackgroundBinding;

/**
 * Opens the colour dialog for a widget preference. Mode 0 edits the foreground colour; any other
 * mode edits the background colour.
 */
public final class ColorPickerListener implements androidx.preference.l {
    public final WidgetPreferenceFragment settingsFragment;
    public final WidgetPreference preference;
	public final int mode;


    public ColorPickerListener(WidgetPreferenceFragment settingsFragment, WidgetPreference preference, int type) {
		this.mode = type;
        this.settingsFragment = settingsFragment;
        this.preference = preference;
    }

    @Override
    public final boolean a(Preference p1) {
		// The dialog starts from the colour currently held in renderParams, and the listener
		// returns false in both modes.
		switch (mode) {
			case 0: {
				String dialogTitle = p1.h.toString();
				final WidgetPreferenceFragment widgetPreferenceFragment = settingsFragment;
				WidgetPreferenceFragment.showColorDialog(widgetPreferenceFragment, dialogTitle, widgetPreferenceFragment.widgetConfig.renderParams.fgColor, new com.google.android.material.shape.g(9, this));
			}
			break;
			default: 
				String dialogTitle = p1.h.toString();
				final WidgetPreferenceFragment widgetPreferenceFragment = settingsFragment;
				WidgetPreferenceFragment.showColorDialog(widgetPreferenceFragment, dialogTitle, widgetPreferenceFragment.widgetConfig.renderParams.bgColor, new WidgetBackgroundBinding(this));
				break;
		}
		return false;
	}
}
