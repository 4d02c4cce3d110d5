/*
 * Fills each view field of a SettingsViewHolder from a source view by resource id, and attaches
 * click listeners that route the about, consent and feedback views to the holder's abstract
 * handlers. Each field lookup passes its R.id and a "field 'name'" label. All fields but header
 * also pass the class the field is declared as, and the result is stored straight into the target.
 * The three clickable views are looked up with a "method 'name'" label but not stored. Their
 * listeners keep a reference to the target, so the concrete subclass's about, consent and feedback
 * run on click.
 */
package org.velrolia.meteor;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class SettingsViewHolder_ViewBinding implements Unbinder {
    public SettingsViewHolder_ViewBinding(SettingsViewHolder target, View source) {
        // header is declared as a plain View, so unlike the other fields its lookup passes no
        // expected class.
        target.header = d2.c_2.b(source, R.id.header, "field 'header'");
        target.arrow = d2.c_2.a(d2.c_2.b(source, R.id.arrow, "field 'arrow'"), R.id.arrow, "field 'arrow'", AppCompatImageView.class);
        target.scroller = d2.c_2.a(d2.c_2.b(source, R.id.scroller, "field 'scroller'"), R.id.scroller, "field 'scroller'", NestedScrollView.class);
        target.transpSeekBar = d2.c_2.a(d2.c_2.b(source, R.id.transp_bar, "field 'transpSeekBar'"), R.id.transp_bar, "field 'transpSeekBar'", Slider.class);
        target.maskSeekBar = d2.c_2.a(d2.c_2.b(source, R.id.mask_bar, "field 'maskSeekBar'"), R.id.mask_bar, "field 'maskSeekBar'", Slider.class);
        target.mapChipGroup = d2.c_2.a(d2.c_2.b(source, R.id.map_group, "field 'mapChipGroup'"), R.id.map_group, "field 'mapChipGroup'", ChipGroup.class);
        target.saturSeekBar = d2.c_2.a(d2.c_2.b(source, R.id.satur_bar, "field 'saturSeekBar'"), R.id.satur_bar, "field 'saturSeekBar'", Slider.class);
        target.chipLocation = d2.c_2.a(d2.c_2.b(source, R.id.set_mylocation, "field 'chipLocation'"), R.id.set_mylocation, "field 'chipLocation'", Chip.class);
        target.chipCompas = d2.c_2.a(d2.c_2.b(source, R.id.set_compas, "field 'chipCompas'"), R.id.set_compas, "field 'chipCompas'", Chip.class);
        target.chipDbz = d2.c_2.a(d2.c_2.b(source, R.id.set_dbz, "field 'chipDbz'"), R.id.set_dbz, "field 'chipDbz'", Chip.class);
        target.chipMapEx = d2.c_2.a(d2.c_2.b(source, R.id.map_ex, "field 'chipMapEx'"), R.id.map_ex, "field 'chipMapEx'", Chip.class);
        target.chipAutoTheme = d2.c_2.a(d2.c_2.b(source, R.id.set_darkmode, "field 'chipAutoTheme'"), R.id.set_darkmode, "field 'chipAutoTheme'", SwitchMaterial.class);
        target.smoothSeekBar = d2.c_2.a(d2.c_2.b(source, R.id.smooth_bar, "field 'smoothSeekBar'"), R.id.smooth_bar, "field 'smoothSeekBar'", Slider.class);
        target.chipKlara = d2.c_2.a(d2.c_2.b(source, R.id.set_klara, "field 'chipKlara'"), R.id.set_klara, "field 'chipKlara'", Chip.class);
        target.chipAladin = d2.c_2.a(d2.c_2.b(source, R.id.set_aladin, "field 'chipAladin'"), R.id.set_aladin, "field 'chipAladin'", Chip.class);
        target.chipPositions = d2.c_2.a(d2.c_2.b(source, R.id.set_positions, "field 'chipPositions'"), R.id.set_positions, "field 'chipPositions'", Chip.class);
        target.speedSeekBar = d2.c_2.a(d2.c_2.b(source, R.id.speed_bar, "field 'speedSeekBar'"), R.id.speed_bar, "field 'speedSeekBar'", Slider.class);
        target.countSeekBar = d2.c_2.a(d2.c_2.b(source, R.id.count_bar, "field 'countSeekBar'"), R.id.count_bar, "field 'countSeekBar'", RangeSlider.class);
        // These views are kept only as locals; the listeners attached below hold the target, which
        // is how clicks reach its methods.
        View about = d2.c_2.b(source, R.id.about, "method 'about'");
        about.setOnClickListener(new AboutClickListener(target));
        View consent = d2.c_2.b(source, R.id.consent, "method 'consent'");
        consent.setOnClickListener(new ConsentClickListener(target));
        View feedback = d2.c_2.b(source, R.id.feedback, "method 'feedback'");
        feedback.setOnClickListener(new FeedbackClickListener(target));
    }

    /**
     * The empty body leaves every assigned field and attached listener in place after unbind.
     */
    @Override
    public void unbind() {
    }
}
