package org.velrolia.meteor.wg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MeteorWidgetPermissionsActivityTest {

    @Test
    public void withLocationGrantedReturnsTheWidgetIdToTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Intent configure = new Intent(app, MeteorWidgetPermissionsActivity.class).putExtra("appWidgetId", 42);

        MeteorWidgetPermissionsActivity activity =
                Robolectric.buildActivity(MeteorWidgetPermissionsActivity.class, configure).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(42, Shadows.shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
    }
}
