/*
 * Forwards each a() call to the holder's consent(); the view binding installs it as the consent
 * view's click listener.
 */
package org.velrolia.meteor;

public final class ConsentClickListener extends d2.b_2 {
    public final SettingsViewHolder holder;

    @Override
    public final void a() {
        this.holder.consent();
    }

    public ConsentClickListener(SettingsViewHolder holder) {
        this.holder = holder;
    }
}
