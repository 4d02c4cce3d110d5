/*
 * Stores one enum setting picked by mode: 0 sets the widget type, 1 sets the radar dot style, and
 * any other mode sets the orientation. In each case the new value is parsed by constant name, and
 * the base handler then syncs and updates the summary.
 */
package org.velrolia.meteor.wg;

import androidx.preference.Preference;

import java.io.Serializable;

public final class WidgetEnumChangeListener extends BasePreferenceChangeListener {
	public final int mode;
	public final WidgetPreferenceFragment fragment;


	public WidgetEnumChangeListener(WidgetPreferenceFragment fragment, int type) {
		super(fragment);
		this.mode = type;
		this.fragment = fragment;
	}

	@Override
	public final boolean i(Preference pref, Serializable newValue) {
		// valueOf throws IllegalArgumentException for a string that is not an exact constant name,
		// so list values must match the enum names.
		switch (mode) {
			case 0: {
				this.fragment.widgetConfig.renderParams.type = MeteorWidgetGenerator.WidgetType.valueOf(newValue.toString());
				super.i(pref, newValue);
				return true;	
			}
			case 1: 
				this.fragment.widgetConfig.renderParams.radarDot = MeteorWidgetGenerator.RadarDot.valueOf(newValue.toString());
				super.i(pref, newValue);
				return true;
			default: 
				this.fragment.widgetConfig.renderParams.orientation = MeteorWidgetGenerator.WidgetOrientation.valueOf(newValue.toString());
				super.i(pref, newValue);
				return true;
		}
	}
}
