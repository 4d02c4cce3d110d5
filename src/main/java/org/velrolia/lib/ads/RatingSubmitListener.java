/*
 * Handles the submit button of a rating ad. It compares the bar's current rating with the optional
 * threshold, runs the positive or negative AdRevealRunnable right away on the click thread, then
 * logs the outcome name with the rating.
 */
package org.velrolia.lib.ads;

import android.view.View;
import android.widget.RatingBar;

public final class RatingSubmitListener implements View.OnClickListener {
    public final AdActivity activity;
    public final Float threshold;
    public final RatingBar ratingBar;
    public final AdRevealRunnable positiveAction;
    public final AdRevealRunnable negativeAction;

    public RatingSubmitListener(AdActivity activity, Float threshold, RatingBar ratingBar, AdRevealRunnable positiveAction, AdRevealRunnable negativeAction) {
        this.activity = activity;
        this.threshold = threshold;
        this.ratingBar = ratingBar;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    @Override
    public final void onClick(View v) {
        AdRevealRunnable action;
        String name;

        RatingBar ratingBar = this.ratingBar;
        AdActivity activity = this.activity;
        Float threshold = this.threshold;
        // A null threshold, or a rating at or above it, picks positive; for example, threshold 4
        // with rating 3.5 picks negative.
        if (threshold == null || ratingBar.getRating() >= threshold) {
            action = this.positiveAction;
            name = "positive";
        } else {
            action = this.negativeAction;
            name = "negative";
        }
        action.run();
        Object[] event = {name, ratingBar.getRating()};
        int marker = AdActivity.initMarker;
        activity.logEvent(event);
    }
}
