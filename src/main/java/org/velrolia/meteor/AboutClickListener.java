/*
 * Forwards each a() call to the holder's about(); the view binding installs it as the about view's
 * click listener.
 */
package org.velrolia.meteor;

public final class AboutClickListener extends d2.b_2 {
    public final SettingsViewHolder holder;

    @Override
    public final void a() {
        this.holder.about();
    }

    public AboutClickListener(SettingsViewHolder holder) {
        this.holder = holder;
    }
}
