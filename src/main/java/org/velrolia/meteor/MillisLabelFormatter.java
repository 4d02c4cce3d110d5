package org.velrolia.meteor;

import com.google.android.material.slider.LabelFormatter;

// Shows the speed slider position as a delay in milliseconds
public final class MillisLabelFormatter implements LabelFormatter {
    @Override
    public final String getFormattedValue(float value) {
        // A value of 0 shows 1000 ms and 100 shows 50 ms, so higher means faster.
        return (int)(1000 - value * 9.5) + " ms";
    }
}
