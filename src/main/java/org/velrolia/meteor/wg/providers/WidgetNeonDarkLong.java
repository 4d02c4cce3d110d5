/*
 * Supplies the "WIDE" widget style: the OLDSCHOOL renderer with a default size of 250 by 40, and
 * every other render parameter left at the MeteorWidgetConfig defaults.
 */
package org.velrolia.meteor.wg.providers;

import androidx.annotation.Keep;

import org.velrolia.meteor.wg.MeteorWidgetGenerator.WidgetType;
import org.velrolia.meteor.wg.MeteorWidgetManager.MeteorWidgetConfig;
import org.velrolia.meteor.wg.MeteorWidgetManager.Size;
import org.velrolia.meteor.wg.MeteorWidgetProvider;

@Keep
public class WidgetNeonDarkLong extends MeteorWidgetProvider {

    /**
     * getDefaultConfiguration returns this one static instance, so a caller that mutates it
     * changes the defaults for every later caller.
     */
    static MeteorWidgetConfig STYLE = new MeteorWidgetConfig();

    static {

        STYLE.renderParams.type = WidgetType.OLDSCHOOL;
        STYLE.defaultSize = new Size(250, 40);

    }

    @Override
    public String getName() {
        return "WIDE";
    }

    @Override
    public MeteorWidgetConfig getDefaultConfiguration() {
        return STYLE;
    }
}
