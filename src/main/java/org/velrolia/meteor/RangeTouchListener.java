/*
 * When the user lets go of a RangeSlider, stores SETTING_COUNT through host.i as an SValCounts
 * built from both thumbs. The start value is truncated to an int and subtracted from 1, so start 0
 * gives 1 and start 1 gives 0; the end value is truncated as is.
 */
package org.velrolia.meteor;

import com.google.android.material.slider.RangeSlider;

public final class RangeTouchListener implements RangeSlider.OnSliderTouchListener {

    public final androidx.sqlite.db.f host;

    public RangeTouchListener(androidx.sqlite.db.f host) {
        this.host = host;
    }

    @Override
    public void onStartTrackingTouch(RangeSlider baseSlider) {
        RangeSlider rangeSlider = (RangeSlider) baseSlider;
    }

    @Override
    public void onStopTrackingTouch(RangeSlider baseSlider) {
        RangeSlider rangeSlider = (RangeSlider) baseSlider;
        this.host.i(Setting.SETTING_COUNT, new SValCounts(1- ((Float) rangeSlider.getValues().get(0)).intValue() , ((Float) rangeSlider.getValues().get(1)).intValue()));
    }
}
