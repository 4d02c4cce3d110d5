/*
 * Supplies a neon-type widget style with a gold background and white foreground, built once when
 * the class loads and handed out as the provider's default configuration under the name "GOLD".
 */
package org.velrolia.meteor.wg.providers;

import androidx.annotation.Keep;

import org.velrolia.meteor.wg.MeteorWidgetGenerator;
import org.velrolia.meteor.wg.MeteorWidgetManager;
import org.velrolia.meteor.wg.MeteorWidgetProvider;

@Keep
public class WidgetNeonGold extends MeteorWidgetProvider {

    /**
     * The same instance is returned by getDefaultConfiguration, so changing its fields alters the
     * default for every caller.
     */
    public static MeteorWidgetManager.MeteorWidgetConfig STYLE;

    static {
        STYLE = new MeteorWidgetManager.MeteorWidgetConfig();
        STYLE.renderParams.type = MeteorWidgetGenerator.WidgetType.NEON;
        STYLE.renderParams.radarAlpha = 0.75f;
        STYLE.renderParams.bgColor = 0xffcdb81d;
        STYLE.renderParams.fgColor = 0xffffffff;
    }

    @Override
    public MeteorWidgetManager.MeteorWidgetConfig getDefaultConfiguration() {
        return STYLE;
    }

    @Override
    public String getName() {
        return "GOLD";
    }
}
