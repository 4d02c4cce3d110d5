package org.velrolia.meteor.wg;

import android.os.Bundle;

import androidx.appcompat.app.Z;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.n1;
import androidx.core.view.M;
import androidx.fragment.app.t;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.CommonParams;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.meteor.BaseActivity;
import org.velrolia.meteor.R;

public class MeteorWidgetSettingsActivity extends BaseActivity implements WidgetObserver {
	
	public static final int DEFAULT_WIDGET_ID = 0;
	public int widgetId;
	public MeteorWidgetManager.MeteorWidgetConfig config;
	public Class providerClass;

		@Override
		public final void onCreate(Bundle saved) {
			super.onCreate(saved);
			setContentView(R.layout.widget_pref_layout);
			// Show the home-as-up button
			Z actionBar = this.l();
			n1 decorToolbar = (n1) actionBar.g;
			int displayOptions = decorToolbar.b;
			actionBar.j = true;
			// This equals displayOptions | 4: only that bit is set and the other options are kept.
			decorToolbar.a(displayOptions & ~4 | 4);
			// Set the title text
			Z titleBar = this.l();
			String string = titleBar.c.getString(R.string.widget_settings_title);
			n1 titleToolbar = (n1) titleBar.g;
			titleToolbar.g = true;
			titleToolbar.h = string;
			// The title is always stored, but it is only pushed to the toolbar when display option
			// 8 is set.
			if ((titleToolbar.b & 8) != 0) {
				Toolbar toolbar = titleToolbar.a;
				toolbar.setTitle(string);
				if (titleToolbar.g) {
					M.s(toolbar.getRootView(), string);
				}
			}
			int extra_WIDGET_ID = this.getIntent().getIntExtra("EXTRA_WIDGET_ID", 0);
			this.widgetId = extra_WIDGET_ID;
			// An id of 0 or below, or an id with no saved config, closes the activity without
			// showing settings.
			if (extra_WIDGET_ID <= 0) {
				this.finish();
			}
			else {
				this.config = WidgetUtils.loadWidgetConfig(this, extra_WIDGET_ID);
				if (this.config == null) {
					this.finish();
				}
				else {
					// The provider class is read here so onStop can redraw the right widget type.
					this.providerClass = (Class) this.getIntent().getSerializableExtra("EXTRA_PROVIDER");
					androidx.fragment.app.M fragmentManager = this.m();
					final androidx.fragment.app.a transaction = new androidx.fragment.app.a(fragmentManager);
					final int appWidgetId = this.widgetId;
					final MeteorWidgetManager.MeteorWidgetConfig config = this.config;
					t fragment = new WidgetPreferenceFragment();
					final Bundle bundle = new Bundle();
					bundle.putInt("ARG_WIDGET_ID", appWidgetId);
					// The fragment receives the widget id and config through its arguments.
					bundle.putSerializable("ARG_WIDGET_CONFIG", config);
					fragment.J(bundle);
					transaction.e(R.id.content, fragment, null, 2);
					transaction.d(false);
					String s = "first";
					// The source is "widget" whenever EXTRA_FROM_WG is present, whatever its
					// value; otherwise it is "first".
					if (this.getIntent().hasExtra("EXTRA_FROM_WG")) {
						s = "widget";
					}

					EventDispatcher.logEventParam(CommonEventTypes.open_widget_settings, CommonParams.from, s);
				}
			}
		}

		@Override
		public final void onStop() {
			super.onStop();
			// Every stop saves the config and redraws the widget, not only a final exit.
			WidgetUtils.saveWidgetConfig(this, this.widgetId, this.config);
			WidgetUtils.updateWidget(this, this.providerClass, this.widgetId);
			WidgetUtils.refreshIfStale(this, false, false);
		}

		@Override
		public final boolean onSupportNavigateUp() {
			this.onBackPressed();
			return true;
		}

		@Override
		public final Integer getThemeResId() {
			return this.u().b;
		}
	
}
