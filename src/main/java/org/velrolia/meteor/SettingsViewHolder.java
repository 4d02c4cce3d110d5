/*
 * Ties a settings panel of sliders, chips and a switch to stored setting values, and reports user
 * edits back to the outer Meteor screen. The constructor sets slider ranges and label formatters,
 * links header elevation to scrolling, and registers a listener for each control. bindSettings
 * copies values from getSettingValue into the controls. The nested slider and check listeners
 * forward edits to onSettingChanged, and the shared updatingViews flag silences it while controls
 * are filled by code. The concrete subclass must be Meteor.SettingsHolder, because bindSettings
 * and onSettingChanged both cast this to it.
 */
package org.velrolia.meteor;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import k5.a_2;
import k5.d_2;

import ui.BaseViewHolder;

import settings.CountChangeListener;
import settings.CountListener;
import settings.MapExClickListener;
import settings.MapGroupListener;
import settings.MapType;
import settings.TransparencyListener;

public abstract class SettingsViewHolder extends BaseViewHolder {
    @BindView
    public Slider transpSeekBar ;
    @BindView
    public Slider maskSeekBar ;
    @BindView
    public Slider saturSeekBar ;
    @BindView
    public Slider speedSeekBar ;
    @BindView
    public RangeSlider countSeekBar ;
    @BindView
    public SwitchMaterial chipAutoTheme ;
    @BindView
    public Slider smoothSeekBar ;
    @BindView
    public Chip chipCompas ;
    @BindView
    public Chip chipLocation ;
    @BindView
    public Chip chipDbz ;
    @BindView
    public Chip chipKlara ;
    @BindView
    public Chip chipAladin ;
    @BindView
    public Chip chipMapEx ;
    @BindView
    public Chip chipPositions ;
    @BindView
    public ChipGroup mapChipGroup ;
    @BindView
    public View header ;
    @BindView
    public NestedScrollView scroller ;
    @BindView
    public AppCompatImageView arrow ;
    /**
     * Records whether the header has its raised elevation, so the scroll listener changes
     * elevation only when crossing between the top and the scrolled state, not on every scroll
     * event.
     */
    public boolean headerElevated = false;
    // Set while views are populated so that listeners do not report changes
    public boolean updatingViews;

    /**
     * Every bound view must already be assigned when super(context) returns, because the body uses
     * them at once.
     */
    public SettingsViewHolder(Context context) {
        super(context);
        int sdk = Build.VERSION.SDK_INT;
        // Below API Q the auto-theme switch is hidden, but it still gets its listener and its
        // checked state further down.
        if (sdk >= Build.VERSION_CODES.Q)
            chipAutoTheme.setVisibility(View.VISIBLE);
        else
            chipAutoTheme.setVisibility(View.GONE);
        // Ranges: transparency 10 to 100; mask, saturation and speed 0 to 100; count -12 to 6;
        // smoothing 0 to 4. Values passed in by bindSettings need to fall inside these ranges.
        maskSeekBar.setValueFrom(0.0f);
        transpSeekBar.setValueFrom(10.0f);
        saturSeekBar.setValueFrom(0.0f);
        speedSeekBar.setValueFrom(0.0f);
        countSeekBar.setValueFrom(-12.0f);
        smoothSeekBar.setValueFrom(0.0f);
        maskSeekBar.setValueTo(100.0f);
        transpSeekBar.setValueTo(100.0f);
        saturSeekBar.setValueTo(100.0f);
        speedSeekBar.setValueTo(100.0f);
        countSeekBar.setValueTo(6.0f);
        smoothSeekBar.setValueTo(4.0f);
        transpSeekBar.setLabelFormatter(new PercentLabelFormatter());
        maskSeekBar.setLabelFormatter(new PercentLabelFormatter());
        saturSeekBar.setLabelFormatter(new PercentLabelFormatter());

        // Thumb values print as signed offsets from the current frame: 3 gives "+3", -5 gives
        // "-5", and 0 shows the localized current label.
        countSeekBar.setLabelFormatter(value -> {
            if(value > 0) return "+" + (int)value;
            else if(value == 0) return getContext().getString(R.string.current);
            else return ""+(int)value;
        });

        // The cast truncates, so 2.7 maps to case 2; 0 and anything outside 1 to 4 fall to the
        // no-smoothing label.
        smoothSeekBar.setLabelFormatter(value -> {
            switch ((int)value) {
                case 1:
                    return getContext().getString(R.string.smooth_light);
                case 2:
                    return getContext().getString(R.string.smooth_full);
                case 3:
                    return getContext().getString(R.string.smooth_high);
                case 4:
                    return getContext().getString(R.string.smooth_extra);
                default:
                    return getContext().getString(R.string.smooth_no);
            }
        });

        speedSeekBar.setLabelFormatter(new MillisLabelFormatter());

        // Lifts the header while the content is scrolled and hides the scroll hint arrow
        scroller.setOnScrollChangeListener(new NestedScrollView.c_2() {
            @Override
            public void a(NestedScrollView v, int scrollY) {
                // An offset of 0 or 1 still counts as being at the top.
                if (scrollY > 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (!headerElevated) {
                            // The resource lookup happens only on the change into the scrolled
                            // state; below Lollipop elevation is never touched and headerElevated
                            // stays false.
                            float elevation = getContext().getResources().getDimensionPixelSize(R.dimen.header_elevation);
                            header.setElevation(elevation);
                        }
                        headerElevated = true;
                    }
                    arrow.setVisibility(View.INVISIBLE);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (headerElevated) {
                            header.setElevation(0);
                            headerElevated = false;
                        }
                    }
                    arrow.setVisibility(View.VISIBLE);
                }
            }
        });
        // The flag is raised around listener registration and lowered at the end of the
        // constructor, so any callback fired during wiring is dropped by onSettingChanged.
        updatingViews = true;
        transpSeekBar. a(new TransparencyListener(this));
        // Mask, saturation, speed and smoothing share SettingSliderListener, keyed by their
        // Setting; transparency and count get their own listener classes.
        maskSeekBar. a(new SettingSliderListener(Setting.SETTING_MASK));
        saturSeekBar. a(new SettingSliderListener(Setting.SETTING_SATURATION));
        speedSeekBar. a(new SettingSliderListener(Setting.SETTING_SPEED));
        countSeekBar. a(new CountListener());
        countSeekBar.y.add(new CountChangeListener(this));
        chipCompas.setOnCheckedChangeListener(new SettingCheckListener(Setting.SETTING_COMPAS));
        chipLocation.setOnCheckedChangeListener(new SettingCheckListener(Setting.SETTING_LOCATION));
        smoothSeekBar. a(new SettingSliderListener(Setting.SETTING_SMOOTH_LEVEL));
        chipAutoTheme.setOnCheckedChangeListener(new SettingCheckListener(Setting.SETTING_AUTO_THEME));
        chipKlara.setOnCheckedChangeListener(new SettingCheckListener(Setting.SETTING_SHOW_KLARA));
        chipAladin.setOnCheckedChangeListener(new SettingCheckListener(Setting.SETTING_SHOW_ALADIN));
        chipDbz.setOnCheckedChangeListener(new SettingCheckListener(Setting.SETTING_SHOW_DBZ));
        chipPositions.setOnCheckedChangeListener(new SettingCheckListener(Setting.SETTING_SHOW_POSITIONS));
        mapChipGroup.setOnCheckedChangeListener(new MapGroupListener(this));
        chipMapEx.setOnClickListener(new MapExClickListener(this));
        updatingViews = false;
    }

    public final void bindSettings() {
        // With the flag set, the check listeners still fire on these setChecked calls, but
        // onSettingChanged returns at once.
        updatingViews = true;
        // Transparency is read through the setting held by the current map state's layer rather
        // than a fixed Setting constant, so the value shown depends on that layer.
        transpSeekBar. setValue((int) getSettingValue(((Meteor.SettingsHolder) this).outer.getMapState().layer.transparencySetting));
        maskSeekBar. setValue((int) getSettingValue(Setting.SETTING_MASK));
        saturSeekBar. setValue((int) getSettingValue(Setting.SETTING_SATURATION));
        speedSeekBar. setValue((int) getSettingValue(Setting.SETTING_SPEED));
        SValCounts sValCounts = (SValCounts) getSettingValue(Setting.SETTING_COUNT);
        // Past count is shown on the negative side of the range, the current frame being 0
        countSeekBar. setValues(1.0f - sValCounts.past, (float) sValCounts.future);
        chipLocation.setChecked((boolean) getSettingValue(Setting.SETTING_LOCATION));
        chipCompas.setChecked((boolean) getSettingValue(Setting.SETTING_COMPAS));
        smoothSeekBar. setValue((int) getSettingValue(Setting.SETTING_SMOOTH_LEVEL));
        chipKlara.setChecked((boolean) getSettingValue(Setting.SETTING_SHOW_KLARA));
        chipAladin.setChecked((boolean) getSettingValue(Setting.SETTING_SHOW_ALADIN));
        chipDbz.setChecked((boolean) getSettingValue(Setting.SETTING_SHOW_DBZ));
        chipPositions.setChecked((boolean) getSettingValue(Setting.SETTING_SHOW_POSITIONS));
        chipAutoTheme.setChecked((boolean) getSettingValue(Setting.SETTING_AUTO_THEME));
        // The stored map type is an index into MapType.values(), and its chipId is passed on; an
        // index outside the array throws ArrayIndexOutOfBoundsException.
        mapChipGroup.t.a(MapType.values()[(int) getSettingValue(Setting.SETTING_MAPTYPE)].chipId);
        updatingViews = false;
    }

    /**
     * Each accepted change is applied at once through applySetting, while the delayed runnable is
     * debounced. Because it is removed before being posted again, a burst of edits less than 500
     * ms apart runs settingChangedRunnable only once, 500 ms after the last edit, and
     * changedSettingName then holds the last setting's name.
     */
    public final void onSettingChanged(Setting setting, Object value) {
        if (updatingViews) {
            return;
        }
        Meteor.SettingsHolder holder = (Meteor.SettingsHolder) this;
        Meteor outer = holder.outer;
        // Changes that arrive when the compared state is not RESUMED are dropped: they are neither
        // applied nor queued.
        if(outer.p_3.b == Lifecycle.State.RESUMED) {
            outer.handler.removeCallbacks(outer.settingChangedRunnable);
            outer.changedSettingName = setting.name();
            outer.handler.postDelayed(outer.settingChangedRunnable, 500L);
            holder.outer.applySetting(setting, value);
        }
    }

    /**
     * Callers cast the result: an SValCounts for SETTING_COUNT, an Integer for slider settings and
     * the map type, and a Boolean for chips. A mismatched type throws ClassCastException, and null
     * throws NullPointerException on unboxing.
     */
    public abstract Object getSettingValue(Setting setting);

    /**
     * Implemented by the concrete holder; the view binding reaches it through AboutClickListener.
     */
    @OnClick
    public abstract void about();

    /**
     * Implemented by the concrete holder; the view binding reaches it through
     * ConsentClickListener.
     */
    @OnClick
    public abstract void consent();

    /**
     * Implemented by the concrete holder; the view binding reaches it through
     * FeedbackClickListener.
     */
    @OnClick
    public abstract void feedback();

    /**
     * Truncates toward zero, so 45.8 shows as "45 %"; the transparency, mask and saturation
     * sliders use it.
     */
    public final class PercentLabelFormatter implements d_2 {
        @Override
        public final String a(float value) {
            return (int) value + " %";
        }
    }

    public final class SettingSliderListener implements a_2 {
        public Setting setting;

        @Override
        public final void a(Object slider, float value, boolean fromUser) {
            // Only user drags are forwarded, so setValue calls in bindSettings are ignored here
            // even without the updatingViews guard; the value is truncated to int before it is
            // reported.
            if (fromUser) {
                onSettingChanged(setting, (int) value);
            }
        }

        public SettingSliderListener(Setting setting) {
            this.setting = setting;
        }
    }

    public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
        public Setting setting;

        /**
         * Forwards every state change, including setChecked from code, which is why bindSettings
         * relies on updatingViews to silence these.
         */
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            onSettingChanged(setting, (Object)checked);
        }

        public SettingCheckListener(Setting setting) {
            this.setting = setting;
        }
    }
}
