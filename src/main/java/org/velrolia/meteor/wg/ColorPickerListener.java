/*
 * Opens the fragment's colour dialog, seeded with the current colour, when a colour preference is
 * clicked. Mode 0 edits the foreground colour and any other mode edits the background colour. The
 * foreground result is written into renderParams and into the preference, and an oval swatch is
 * redrawn. The background result goes to a WidgetBackgroundBinding built from this listener.
 */
package org.velrolia.meteor.wg;

import android.graphics.drawable.GradientDrawable;

import androidx.preference.Preference;

import org.velrolia.component.WidgetPreference;
import org.velrolia.meteor.databinding.WidgetBackgroundBinding;

public final class ColorPickerListener implements Preference.OnPreferenceClickListener {
    public final WidgetPreferenceFragment settingsFragment;
    public final WidgetPreference preference;
	public final int mode;


    public ColorPickerListener(WidgetPreferenceFragment settingsFragment, WidgetPreference preference, int type) {
		this.mode = type;
        this.settingsFragment = settingsFragment;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference p1) {
		switch (mode) {
			case 0: {
				String dialogTitle = p1.getTitle().toString();
				final WidgetPreferenceFragment widgetPreferenceFragment = settingsFragment;
				WidgetPreferenceFragment.showColorDialog(widgetPreferenceFragment, dialogTitle, widgetPreferenceFragment.widgetConfig.renderParams.fgColor, rgb -> {
					// The foreground counterpart of WidgetBackgroundBinding.onUpdate.
					settingsFragment.widgetConfig.renderParams.fgColor = rgb;
					preference.color = rgb;
					// The swatch is redrawn only when widgetView is set. Otherwise the colour is
					// still stored in both config and preference.
					if (preference.widgetView != null) {
						GradientDrawable shape = new GradientDrawable();
						shape.setShape(GradientDrawable.OVAL);
						shape.setColor(rgb);
						preference.widgetView.setImageDrawable(shape);
					}
				});
			}
			break;
			default: 
				String dialogTitle = p1.getTitle().toString();
				final WidgetPreferenceFragment widgetPreferenceFragment = settingsFragment;
				WidgetPreferenceFragment.showColorDialog(widgetPreferenceFragment, dialogTitle, widgetPreferenceFragment.widgetConfig.renderParams.bgColor, new WidgetBackgroundBinding(this));
				break;
		}
		// Returning false marks the click as not consumed, so the preference's default click
		// handling still runs.
		return false;
	}
}
