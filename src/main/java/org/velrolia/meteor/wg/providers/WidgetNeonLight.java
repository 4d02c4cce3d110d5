/*
 * Supplies the "LIGHT" widget style: the NEON renderer with a half-transparent radar, a
 * translucent near-white background and a translucent dark foreground, all written as ARGB ints.
 */
package org.velrolia.meteor.wg.providers;

import androidx.annotation.Keep;

import org.velrolia.meteor.wg.MeteorWidgetGenerator.WidgetType;
import org.velrolia.meteor.wg.MeteorWidgetManager.MeteorWidgetConfig;
import org.velrolia.meteor.wg.MeteorWidgetProvider;

@Keep
public class WidgetNeonLight extends MeteorWidgetProvider {

    static MeteorWidgetConfig STYLE = new MeteorWidgetConfig();

    static {

        STYLE.renderParams.type = WidgetType.NEON;

        // Shows as 50 on the preference screen's transparency slider, which multiplies by 100.
        STYLE.renderParams.radarAlpha = 0.5f;
        STYLE.renderParams.bgColor = 0xC2F7F7F7;
        STYLE.renderParams.fgColor = 0xE0202020;

    }

    @Override
    public String getName() {
        return "LIGHT";
    }

    @Override
    public MeteorWidgetConfig getDefaultConfiguration() {
        return STYLE;
    }
}
