/*
 * Sends every user-made slider change straight to host.i with the value truncated to an Integer.
 * Dragging therefore writes each intermediate value, unlike SliderCommitListener, which writes
 * once on release.
 */
package org.velrolia.meteor;

import com.google.android.material.slider.Slider;

public final class SliderSettingListener implements Slider.OnChangeListener {

    public final androidx.sqlite.db.f host;
    public final Setting setting;

    public SliderSettingListener(androidx.sqlite.db.f host, Setting setting) {
        this.host = host;
        this.setting = setting;
    }

    @Override
    public void onValueChange(Slider slider, float f, boolean z) {
        if(z) {
            host.i(setting, (Object)Integer.valueOf((int) f));
        }
    }
}
