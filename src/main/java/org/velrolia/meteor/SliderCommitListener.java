/*
 * Commits a slider's value to host.i only when a touch ends at a value other than the one it
 * started at, truncated to an Integer. Example: dragging from 3.0 to 5.7 stores 5, while a tap
 * that leaves 3.0 stores nothing.
 */
package org.velrolia.meteor;

import com.google.android.material.slider.Slider;

public final class SliderCommitListener implements Slider.OnSliderTouchListener {

    public final androidx.sqlite.db.f host;
    public final Setting setting;
    /**
     * Null until the first touch starts, so a stop event with no start commits nothing.
     */
    public Float lastValue;

    public SliderCommitListener(androidx.sqlite.db.f host, Setting setting) {
        this.host = host;
        this.setting = setting;
    }

    @Override
    public void onStartTrackingTouch(Slider baseSlider) {
        Slider slider =(Slider) baseSlider;
        lastValue = slider.getValue();
    }

    @Override
    public void onStopTrackingTouch(Slider baseSlider) {
        Slider slider = (Slider) baseSlider;
        float elevation = slider.getValue();
        if (lastValue != null && lastValue.floatValue() != elevation) {
            host.i(setting, (Integer)(int) elevation);
        }
    }
}
