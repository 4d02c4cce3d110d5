package org.velrolia.meteor.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Views of layout settings, the settings sheet. Meteor looks them up and fails on a missing one.
 */
public final class SettingsBinding {
    public final MaterialButton about;
    public final AppCompatImageView divider;
    public final MaterialButton consent;
    public final RangeSlider countBar;
    public final MaterialButton feedback;
    public final Slider frameTimeBar;
    public final FrameLayout header;
    public final Chip mapEx;
    public final ChipGroup mapGroup;
    public final Slider maskBar;
    public final Slider saturationBar;
    public final NestedScrollView scrollView;
    public final Chip aladin;
    public final Chip compas;
    public final SwitchMaterial darkMode;
    public final Chip dbz;
    public final Chip klara;
    public final Chip myLocation;
    public final Chip positions;
    public final Slider smoothBar;
    public final Slider speedBar;
    public final Slider transparencyBar;

    public SettingsBinding(MaterialButton about, AppCompatImageView divider, MaterialButton consent, RangeSlider countBar,
                           MaterialButton feedback, Slider frameTimeBar, FrameLayout header, Chip mapEx, ChipGroup mapGroup,
                           Slider maskBar, Slider saturationBar, NestedScrollView scrollView, Chip aladin, Chip compas,
                           SwitchMaterial darkMode, Chip dbz, Chip klara, Chip myLocation, Chip positions, Slider smoothBar,
                           Slider speedBar, Slider transparencyBar) {
        this.about = about;
        this.divider = divider;
        this.consent = consent;
        this.countBar = countBar;
        this.feedback = feedback;
        this.frameTimeBar = frameTimeBar;
        this.header = header;
        this.mapEx = mapEx;
        this.mapGroup = mapGroup;
        this.maskBar = maskBar;
        this.saturationBar = saturationBar;
        this.scrollView = scrollView;
        this.aladin = aladin;
        this.compas = compas;
        this.darkMode = darkMode;
        this.dbz = dbz;
        this.klara = klara;
        this.myLocation = myLocation;
        this.positions = positions;
        this.smoothBar = smoothBar;
        this.speedBar = speedBar;
        this.transparencyBar = transparencyBar;
    }
}
