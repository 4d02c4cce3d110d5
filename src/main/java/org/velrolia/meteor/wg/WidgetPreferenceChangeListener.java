/*
 * Type 0 handles the showFuture switch: it stores and syncs the flag, and when the switch is
 * turned on it checks location permission. Any other type turns a percent value into
 * renderParams.radarAlpha and syncs.
 */
package org.velrolia.meteor.wg;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.t;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import java.io.Serializable;

import org.velrolia.lib.PermissionHelper;

public final class WidgetPreferenceChangeListener extends t {
	public final int type;
	public final WidgetPreferenceFragment fragment;


	public WidgetPreferenceChangeListener(WidgetPreferenceFragment fragment, int type) {
		super(fragment);
		this.type = type;
		this.fragment = fragment;
	}

	@Override
	public final boolean i(Preference pref, Serializable newValue) {
		switch (type) {
            case 0: {
				Boolean isChecked = (Boolean)newValue;
				WidgetPreferenceFragment wpf = (WidgetPreferenceFragment)fragment;
				wpf.widgetConfig.renderParams.showFuture = isChecked;
				this.fragment.syncConfigToActivity();
				// Turning the option off needs no permission check.
				if (!isChecked) {
					return true;
				}
				Context context = wpf.getContext();
				boolean hasPermission;
				// Before Android Q the ordinary location permission is enough. From Q on,
				// background location is a separate permission, and 0 is PERMISSION_GRANTED.
				if (PermissionHelper.isBelowQ) 
					hasPermission = PermissionHelper.hasLocationPermission(context);
				else 
					hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0;

				if (!hasPermission) {
					// Returning false rejects the change so the switch stays off, and the
					// permissions screen is started with request code 22.
					wpf.startActivityForResult(new Intent(wpf.getActivity(), MeteorWidgetPermissionsActivity.class), 22);
					return false;
				}
				return true;
			}
			default: 
				// The integer is a percent, so 75 becomes 0.75f.
				this.fragment.widgetConfig.renderParams.radarAlpha = (float)(Integer) newValue/100.0f;
				((WidgetPreferenceFragment) a_3).syncConfigToActivity();
				return true;

		}
	}
}
