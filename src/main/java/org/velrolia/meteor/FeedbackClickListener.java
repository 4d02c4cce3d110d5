/*
 * Forwards each a() call to the holder's feedback(); the view binding installs it as the feedback
 * view's click listener.
 */
package org.velrolia.meteor;

public final class FeedbackClickListener extends d2.b_2 {
    public final SettingsViewHolder holder;

    @Override
    public final void a() {
        this.holder.feedback();
    }

    public FeedbackClickListener(SettingsViewHolder holder) {
        this.holder = holder;
    }
}
