/*
 * Corrects a two-thumb RangeSlider after every value change and writes the values back only when a
 * check changed one.
 */
package org.velrolia.meteor;

import com.google.android.material.slider.RangeSlider;

import java.util.List;

public final class RangeClampListener implements RangeSlider.OnChangeListener {
    @Override
    public void onValueChange(RangeSlider baseSlider, float f, boolean z) {

        boolean needUpdate = false;

        RangeSlider slider = (RangeSlider) baseSlider;
        List<Float> values = slider.getValues();

        float valStart = values.get(0);
        float valEnd = values.get(1);

        // Start stays at most 1, end at least 0, and start not above end
        if (valStart > 1.0f || valStart > valEnd) {
            if (valEnd < 1.0f)
                values.set(0, valEnd);
            else
                values.set(0, 1.0f);
            // Re-read so the end check compares against the corrected start. Example: start 1.5
            // and end 2 gives start 1, and end stays 2.
            valStart = values.get(0);
            needUpdate = true;
        }
        if (valEnd < 0.0f || valEnd < valStart) {
            if (valStart > 0.0f)
                values.set(1, valStart);
            else
                values.set(1, 0.0f);
            needUpdate = true;
        }

        if (needUpdate) {
            // Called only when a value was changed, so an unchanged pass leaves the slider alone.
            slider.setValues(values);
        }
    }
}
