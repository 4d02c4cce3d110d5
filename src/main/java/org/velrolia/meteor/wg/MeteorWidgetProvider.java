/*
 * Runs the home-screen widget lifecycle for the NEON style and keeps one saved configuration per
 * widget ID in METEOR_WIDGET_CONFIG. onUpdate saves the default style for widgets that have none;
 * otherwise it redraws every instance of this provider. onDeleted removes saved entries, and
 * option changes redraw the affected widget. getDefaultConfiguration and getName are public and
 * non-final, so a subclass can supply another style used by onUpdate and analytics.
 */
package org.velrolia.meteor.wg;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.CommonParams;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.meteor.MeteorManager;

public class MeteorWidgetProvider extends AppWidgetProvider {
	/**
	 * One shared default instance for all widgets of this provider, so any change to it affects
	 * every later default save.
	 */
	static MeteorWidgetManager.MeteorWidgetConfig STYLE;

	static {
		STYLE = new MeteorWidgetManager.MeteorWidgetConfig();
		STYLE.renderParams.type = MeteorWidgetGenerator.WidgetType.NEON;
		STYLE.renderParams.radarAlpha = 0.75f;
	}

	public MeteorWidgetManager.MeteorWidgetConfig getDefaultConfiguration() {
		return STYLE;
	}

	public String getName() {
		return "NEON";
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int _widgetID, Bundle bundle) {
		WidgetUtils.updateWidget(context, getClass(), _widgetID);
	}

	@Override
	public void onDeleted(Context context, int[] widgetIDs) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("METEOR_WIDGET_CONFIG", Context.MODE_PRIVATE);
		for (int _widgetID : widgetIDs) {
			// Only existing entries are removed, and each removal is applied separately.
			if (sharedPreferences.contains(WidgetUtils.keyForWidget(_widgetID))) {
				sharedPreferences.edit().remove(WidgetUtils.keyForWidget(_widgetID)).apply();
			}
		}
		// Logs one removal event per call, however many IDs were deleted, and then calls
		// registerForPush.
		EventDispatcher.logEventParam(CommonEventTypes.widget_remove, null, null);
		MeteorManager.getInstance(context).registerForPush();
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		EventDispatcher.logEventParam(CommonEventTypes.widget_add, CommonParams.widget_type, getName());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		getName();
		if (intent != null) {
			new StringBuilder().append(intent.toString()).append(" ").append(intent.getExtras());
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] widgetIDs) {
		Arrays.toString(widgetIDs);
		final MeteorWidgetManager.MeteorWidgetConfig defStyle = getDefaultConfiguration();
		final SharedPreferences sharedPreferences = context.getSharedPreferences("METEOR_WIDGET_CONFIG", 0);
		// Set when any widget lacked a configuration; then this call only saves defaults and skips
		// the redraw and refresh below.
		boolean defaultUsed = false;
		for (final int _widgetID : widgetIDs) {
			if (!sharedPreferences.contains(WidgetUtils.keyForWidget(_widgetID))) {
				WidgetUtils.saveWidgetConfig(context, _widgetID, defStyle);
				defaultUsed = true;
			}
		}
		if (!defaultUsed) {
			final Class providerClass = this.getClass();
			final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context, providerClass);
			// Redraws every widget of this provider class, not only the IDs passed in.
			for (int n : widgetManager.getAppWidgetIds(componentName)) {
				WidgetUtils.updateWidget(context, providerClass, n);
			}

			WidgetUtils.refreshIfStale(context, false, false);
		}
		// fetchToken runs on every update, after getInstance.
		MeteorManager.getInstance(context);
		MeteorManager.fetchToken();
	}
}
