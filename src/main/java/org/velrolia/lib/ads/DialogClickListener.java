/*
 * Serves two kinds of dialog buttons through one action code. Codes 0 to 2, set by the first
 * constructor, read the positive, negative or neutral click action from the ad params, pass it to
 * the activity's handleClick, finish the activity and log the matching outcome. The second
 * constructor fixes code 3, which makes onClick read the picker's current color and pass it to the
 * widget callback.
 */
package org.velrolia.lib.ads;

import android.content.DialogInterface;
import android.view.KeyEvent;

import org.velrolia.meteor.wg.WidgetUpdateCallback;
import org.velrolia.pikolo.HSLAColorPicker;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Typed as KeyEvent.Callback so it can hold either an AdActivity or an HSLAColorPicker;
     * onClick casts it according to action.
     */
    public final KeyEvent.Callback target;
    public final Object payload;

    public DialogClickListener(AdActivity activity, AdData data, int action) {
        this.action = action;
        this.target = activity;
        this.payload = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object payload = this.payload;
        KeyEvent.Callback target = this.target;
        String url;
        int marker;
        switch (action) {
            case 0:
                url = (String) ((AdData) payload).getParams().get("positiveClick");
                marker = AdActivity.initMarker;
                AdActivity activity0 = (AdActivity) target;
                activity0.handleClick(url);
                activity0.finish();
                activity0.logEvent("positive");
                return;
            case 1:
                url = (String) ((AdData) payload).getParams().get("negativeClick");
                marker = AdActivity.initMarker;
                AdActivity activity1 = (AdActivity) target;
                activity1.handleClick(url);
                activity1.finish();
                activity1.logEvent("negative");
                return;
            case 2:
                url = (String) ((AdData) payload).getParams().get("neutralClick");
                marker = AdActivity.initMarker;
                AdActivity activity = (AdActivity) target;
                activity.handleClick(url);
                activity.finish();
                activity.logEvent("neutral");
                return;
            default:
                HSLAColorPicker cp = (HSLAColorPicker) target;
                WidgetUpdateCallback callback = (WidgetUpdateCallback) payload;
                callback.onUpdate(cp.getColor());
        }
    }

    public DialogClickListener(WidgetUpdateCallback callback, HSLAColorPicker cp) {
        this.action = 3;
        this.payload = callback;
        this.target = cp;
    }
}
