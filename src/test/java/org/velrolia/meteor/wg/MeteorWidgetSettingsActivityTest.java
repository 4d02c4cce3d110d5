package org.velrolia.meteor.wg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velrolia.meteor.R;

@RunWith(RobolectricTestRunner.class)
public class MeteorWidgetSettingsActivityTest {

    @Test
    public void changedStyleIsSavedForThatWidgetOnly() {
        Application app = RuntimeEnvironment.getApplication();
        WidgetUtils.saveWidgetConfig(app, 7, new MeteorWidgetManager.MeteorWidgetConfig());
        WidgetUtils.saveWidgetConfig(app, 8, new MeteorWidgetManager.MeteorWidgetConfig());
        Intent intent = new Intent(app, MeteorWidgetSettingsActivity.class)
                .putExtra("EXTRA_WIDGET_ID", 7).putExtra("EXTRA_PROVIDER", MeteorWidgetProvider.class);
        ActivityController<MeteorWidgetSettingsActivity> controller =
                Robolectric.buildActivity(MeteorWidgetSettingsActivity.class, intent).setup();

        WidgetPreferenceFragment fragment = (WidgetPreferenceFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
        ListPreference type = fragment.findPreference("pref_widget_type");
        type.callChangeListener("OLDSCHOOL");
        controller.pause().stop();

        assertEquals(MeteorWidgetGenerator.WidgetType.OLDSCHOOL, WidgetUtils.loadWidgetConfig(app, 7).renderParams.type);
        assertEquals(MeteorWidgetGenerator.WidgetType.NEON, WidgetUtils.loadWidgetConfig(app, 8).renderParams.type);
    }
}
