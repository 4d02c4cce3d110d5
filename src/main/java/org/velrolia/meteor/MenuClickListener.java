/*
 * Dispatches menu button clicks on the main Meteor screen by the action code given at
 * construction. Code 0 shows the settings panel in the bottom sheet. Codes 1 and 2 open
 * PlayActivity with a target package and activity passed as extras. Any other code recentres the
 * map on the user's location. The settings and location paths also log an analytics event.
 */
package org.velrolia.meteor;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.meteor.databinding.SettingsBinding;

public final class MenuClickListener implements View.OnClickListener {

    public final int action;
    public final Meteor meteor;

    public MenuClickListener(Meteor meteor, int i) {
        action = i;
        this.meteor = meteor;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((SettingsBinding) meteor.settingsPanel.d_2).scrollView.scrollTo(0, 0);
                View settingsView = (View) meteor.settingsPanel.c;
                // The previous content of the bottom sheet is removed before the settings view is
                // added, so the sheet holds just this view, at full width and content height.
                meteor.bottomSheetView.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                meteor.bottomSheetView.addView(settingsView, params);
                meteor.bottomSheetBehavior.setState(6);
                EventDispatcher.logEventParam(CommonEventTypes.click_settings, null, null);
                break;
            case 1:
                // PlayActivity receives the package and activity names of the app to open through
                // the EXTRA_PACKAGE and EXTRA_ACTIVITY extras.
                Intent intent = new Intent().setClassName(meteor, "org.velrolia.meteor.PlayActivity");
                intent.putExtra("EXTRA_PACKAGE", "org.velrolia.klara");
                intent.putExtra("EXTRA_ACTIVITY", "MainActivity");
                meteor.startActivity(intent);
                break;
            case 2:
                intent = new Intent().setClassName(meteor, "org.velrolia.meteor.PlayActivity");
                intent.putExtra("EXTRA_PACKAGE", "org.velrolia.meteorgram");
                intent.putExtra("EXTRA_ACTIVITY", "MeteorgramActivity");
                meteor.startActivity(intent);
                break;
            default:
                // A short click passes false here, while the long-press listener passes true for
                // the same call.
                meteor.centerOnLocation(false);
                EventDispatcher.logEventParam(CommonEventTypes.click_my_location, null, null);
                break;
        }
    }
}
