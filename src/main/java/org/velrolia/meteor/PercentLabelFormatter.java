package org.velrolia.meteor;

import com.google.android.material.slider.LabelFormatter;

// Shows a slider value as a percentage
public final class PercentLabelFormatter implements LabelFormatter {
    @Override
    public String getFormattedValue(float value) {
        return (int) value + " %";
    }
}
