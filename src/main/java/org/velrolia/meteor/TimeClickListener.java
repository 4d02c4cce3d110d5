/*
 * Click handler that only logs a click_time analytics event and changes no state.
 */
package org.velrolia.meteor;

import android.view.View;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;

public final class TimeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        EventDispatcher.logEventParam(CommonEventTypes.click_time, null, null);
    }
}
