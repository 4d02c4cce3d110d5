package androidx.sqlite.db;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import org.velrolia.meteor.MapType;
import org.velrolia.meteor.Meteor;
import org.velrolia.meteor.R;
import org.velrolia.meteor.SValCounts;
import org.velrolia.meteor.Setting;
import org.velrolia.meteor.databinding.SettingsBinding;

/**
 * Meteor's settings-panel controller: e is the Meteor, c the inflated settings view, d_2 its
 * SettingsBinding, a_3 whether the header is lifted, b set while h() fills the views.
 */
public final class f {
    public boolean a_3;
    public boolean b;
    public Object c;
    public Object d_2;
    public Object e;

    /**
     * Pushes the stored settings into the views; the listeners' reports are dropped meanwhile.
     */
    public final void h() {
        Meteor meteor = (Meteor) e;
        SettingsBinding binding = (SettingsBinding) d_2;
        b = true;
        MapType mapType = MapType.values()[(int) meteor.getSetting(Setting.SETTING_MAPTYPE)];
        binding.transparencyBar.setValue((int) meteor.getSetting(mapType.theme.transparency));
        binding.maskBar.setValue((int) meteor.getSetting(Setting.SETTING_MASK));
        binding.saturationBar.setValue((int) meteor.getSetting(Setting.SETTING_SATURATION));
        binding.speedBar.setValue((int) meteor.getSetting(Setting.SETTING_SPEED));
        binding.smoothBar.setValue((int) meteor.getSetting(Setting.SETTING_SMOOTH_LEVEL));
        binding.frameTimeBar.setValue((int) meteor.getSetting(Setting.SETTING_FRAME_TIME));
        SValCounts counts = (SValCounts) meteor.getSetting(Setting.SETTING_COUNT);
        // The newest past frame sits at 0, so past frames take the range from 1 - past to 0.
        binding.countBar.setValues(1.0f - counts.past, (float) counts.future);
        binding.myLocation.setChecked((boolean) meteor.getSetting(Setting.SETTING_LOCATION));
        binding.compas.setChecked((boolean) meteor.getSetting(Setting.SETTING_COMPAS));
        binding.klara.setChecked((boolean) meteor.getSetting(Setting.SETTING_SHOW_KLARA));
        binding.aladin.setChecked((boolean) meteor.getSetting(Setting.SETTING_SHOW_ALADIN));
        binding.dbz.setChecked((boolean) meteor.getSetting(Setting.SETTING_SHOW_DBZ));
        binding.positions.setChecked((boolean) meteor.getSetting(Setting.SETTING_SHOW_POSITIONS));
        binding.darkMode.setChecked((boolean) meteor.getSetting(Setting.SETTING_AUTO_THEME));
        binding.mapGroup.check(mapType.nameResId);
        b = false;
    }

    /**
     * A user change: stored and applied at once; the setting_changed event goes 500 ms after the
     * last change. Dropped while h() fills the views or the screen is not resumed.
     */
    public final void i(Setting setting, Object value) {
        if (b) {
            return;
        }
        Meteor meteor = (Meteor) e;
        if (meteor.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            meteor.handler.removeCallbacks(meteor.zoomTicker);
            meteor.mapKey = setting.name();
            meteor.handler.postDelayed(meteor.zoomTicker, 500L);
            meteor.updateSetting(setting, value);
        }
    }
}
