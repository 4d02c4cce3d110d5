/*
 * Edits one widget's configuration. onCreate reads the widget ID and provider class from the
 * intent, loads the saved configuration and shows a WidgetPreferenceFragment with both as
 * arguments. onStop saves the configuration, redraws that widget through its provider class and
 * refreshes data if it is stale.
 */
package org.velrolia.meteor.wg;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Set the title text
			getSupportActionBar().setTitle(R.string.widget_settings_title);
			int extra_WIDGET_ID = this.getIntent().getIntExtra("EXTRA_WIDGET_ID", 0);
			this.widgetId = extra_WIDGET_ID;
			// IDs of 0 or less, including a missing extra, close the screen at once.
			if (extra_WIDGET_ID <= 0) {
				this.finish();
			}
			else {
				this.config = WidgetUtils.loadWidgetConfig(this, extra_WIDGET_ID);
				// A widget with no saved configuration also closes the screen, so config is
				// non-null whenever the fragment is shown.
				if (this.config == null) {
					this.finish();
				}
				else {
					// The provider class from EXTRA_PROVIDER is what onStop passes to
					// updateWidget.
					this.providerClass = (Class) this.getIntent().getSerializableExtra("EXTRA_PROVIDER");
					FragmentManager fragmentManager = this.getSupportFragmentManager();
					final FragmentTransaction transaction = fragmentManager.beginTransaction();
					final int appWidgetId = this.widgetId;
					final MeteorWidgetManager.MeteorWidgetConfig config = this.config;
					Fragment fragment = new WidgetPreferenceFragment();
					final Bundle bundle = new Bundle();
					bundle.putInt("ARG_WIDGET_ID", appWidgetId);
					bundle.putSerializable("ARG_WIDGET_CONFIG", config);
					fragment.setArguments(bundle);
					transaction.replace(R.id.content, fragment);
					transaction.commit();
					// The analytics source is "widget" when the intent has EXTRA_FROM_WG,
					// otherwise "first".
					String s = "first";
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
			// Runs each time the screen stops, so saving and redrawing happen before the
			// stale-data check.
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
		public final Integer getThemeStyleId() {
			// The theme is the map theme's action bar style.
			return this.getMapTheme().actionBarStyle;
		}
	
}
