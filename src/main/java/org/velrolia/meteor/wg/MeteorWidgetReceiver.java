/*
 * Refreshes widget data on broadcasts; only the APPWIDGET_UPDATE action can force the refresh
 * through EXTRA_FORCE, and any other action refreshes unforced.
 */
package org.velrolia.meteor.wg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeteorWidgetReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean forceMode = "org.velrolia.meteor.APPWIDGET_UPDATE".equals(intent.getAction())
				? intent.getBooleanExtra("EXTRA_FORCE", false) : false;
		WidgetUtils.refreshIfStale(context, forceMode, true);
	}
}
