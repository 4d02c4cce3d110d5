/*
 * On slider changes made by the user, reads the current map type from the Meteor at host.e. It
 * then passes that type's theme transparency and the truncated slider value to host.i, and ignores
 * changes where fromUser is false.
 */
package org.velrolia.meteor;

import com.google.android.material.slider.Slider;

public final class MapTypeSliderListener implements Slider.OnChangeListener {

    public final androidx.sqlite.db.f host;

    public MapTypeSliderListener(androidx.sqlite.db.f host) {
        this.host = host;
    }

    @Override
    public void onValueChange(Slider slider, float f, boolean z) {
        if (z) {
            androidx.sqlite.db.f meteorApplication = this.host;
            int mapTypeInt = (Integer) ((Meteor) meteorApplication.e).getSetting(Setting.SETTING_MAPTYPE);

            MapType mapType = MapType.values()[mapTypeInt];

            meteorApplication.i(mapType.theme.transparency, (int)f);
        }
    }
}
