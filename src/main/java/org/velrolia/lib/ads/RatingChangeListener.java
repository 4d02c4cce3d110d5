/*
 * Reacts to rating bar changes in one of two modes. When readOnly is false, each user change
 * cancels any pending action and schedules the positive or negative AdRevealRunnable one second
 * later. The choice comes from comparing the rating with the optional threshold, and the outcome
 * is logged with the rating. When readOnly is true, the listener only enables or disables the
 * button.
 */
package org.velrolia.lib.ads;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.widget.Button;
import android.widget.RatingBar;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final AdActivity activity;
    public final boolean readOnly;
    public final AdRevealRunnable positiveAction;
    public final AdRevealRunnable negativeAction;
    public final Float threshold;
    public final int disabledColor;
    public final Button button;
    public final ColorStateList textColors;
    public final Handler handler;

    public RatingChangeListener(AdActivity activity, boolean readOnly, AdRevealRunnable positiveAction, AdRevealRunnable negativeAction, Float threshold, int disabledColor, Button button, ColorStateList textColors) {
        this.activity = activity;
        this.readOnly = readOnly;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
        this.threshold = threshold;
        this.disabledColor = disabledColor;
        this.button = button;
        this.textColors = textColors;
        // The Handler posts to the looper of the thread that built the listener.
        this.handler = new Handler();
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        AdRevealRunnable action;
        String name;

        boolean readOnly = this.readOnly;
        if (fromUser && !readOnly) {
            Handler handler = this.handler;
            AdRevealRunnable positiveAction = this.positiveAction;
            // Removing both pending runnables first means only the last change within the
            // one-second window acts; for example, with threshold 3, moving from 2 to 5 stars
            // inside that second runs only the positive action.
            handler.removeCallbacks(positiveAction);
            handler.removeCallbacks(this.negativeAction);

            AdActivity activity = this.activity;
            Float threshold = this.threshold;
            // A null threshold makes every rating positive, and a rating equal to the threshold
            // also counts as positive.
            if (threshold == null || rating >= threshold) {
                action = positiveAction;
                name = "positive";
            } else {
                action = this.negativeAction;
                name = "negative";
            }
            handler.postDelayed(action, 1000);
            Object[] event = {name, rating};
            int marker = AdActivity.initMarker;
            activity.logEvent(event);
        }

        if (readOnly) {
            Button button = this.button;
            int disabledColor = this.disabledColor;
            // A disabledColor of 0 turns off disabling, so the button stays enabled even at rating
            // 0.
            if (disabledColor != 0 && rating == 0.0F) {
                button.setEnabled(false);
                button.setTextColor(disabledColor);
            } else {
                button.setEnabled(true);
                button.setTextColor(this.textColors);
            }
        }
    }
}
