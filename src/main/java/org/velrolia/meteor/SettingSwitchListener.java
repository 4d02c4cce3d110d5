/*
 * Forwards each checked change of a compound button to host.i, passing the setting given at
 * construction and the new checked state. It also fires for changes made in code, since the source
 * is not checked.
 */
package org.velrolia.meteor;

import android.widget.CompoundButton;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final androidx.sqlite.db.f host;
    public final Setting setting;

    public SettingSwitchListener(androidx.sqlite.db.f host, Setting setting) {
        this.host = host;
        this.setting = setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.host.i(this.setting, z);
    }
}
