/*
 * Permission screen for a widget: it keeps the widget ID from the launching intent and, when done,
 * returns it with RESULT_OK, redraws all widgets and forces a data refresh.
 */
package org.velrolia.meteor.wg;

import android.content.Intent;

import org.velrolia.lib.PermissionsActivity;

public class MeteorWidgetPermissionsActivity extends PermissionsActivity {
    public int appWidgetId;

    @Override
    public final void initViews() {
        Intent intent = this.getIntent();
        appWidgetId = intent.getIntExtra("appWidgetId", 0);
        intent.getStringExtra("appWidgetProvider");
    }

    @Override
    public final void finishWithWidget() {
        Intent intent = new Intent();
        intent.putExtra("appWidgetId", this.appWidgetId);
        // -1 is RESULT_OK, and the result intent carries the same appWidgetId it was launched
        // with.
        this.setResult(-1, intent);
        WidgetUtils.updateAllWidgets(this);
        WidgetUtils.refreshIfStale(this, true, true);
        this.finish();
    }
}
