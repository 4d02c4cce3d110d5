/*
 * Supplies the "ORIGINAL" widget style: the OLDSCHOOL renderer with a SMOOTH radar dot, a white
 * foreground and a grey background, each color carrying an alpha byte below full opacity.
 */
package org.velrolia.meteor.wg.providers;

import androidx.annotation.Keep;

import org.velrolia.meteor.wg.MeteorWidgetGenerator.RadarDot;
import org.velrolia.meteor.wg.MeteorWidgetGenerator.WidgetType;
import org.velrolia.meteor.wg.MeteorWidgetManager.MeteorWidgetConfig;
import org.velrolia.meteor.wg.MeteorWidgetProvider;

@Keep
public class WidgetOldDark extends MeteorWidgetProvider {

    /**
     * Shared static default returned by reference from getDefaultConfiguration, so mutations to it
     * affect every widget that later asks for the defaults.
     */
    static MeteorWidgetConfig STYLE = new MeteorWidgetConfig();

    static {
        STYLE.renderParams.type = WidgetType.OLDSCHOOL;
        STYLE.renderParams.fgColor = 0xE0FFFFFF;
        STYLE.renderParams.bgColor = 0xC3545454;
        STYLE.renderParams.radarDot = RadarDot.SMOOTH;
    }

    @Override
    public String getName() {
        return "ORIGINAL";
    }

    @Override
    public MeteorWidgetConfig getDefaultConfiguration() {
        return STYLE;
    }
}
