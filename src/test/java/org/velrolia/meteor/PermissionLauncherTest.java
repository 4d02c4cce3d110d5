package org.velrolia.meteor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velrolia.lib.ConsentModeHolder;

@RunWith(RobolectricTestRunner.class)
public class PermissionLauncherTest {

    @Test
    public void launcherOpensPermissionsScreenInHolderMode() {
        About activity = Robolectric.buildActivity(About.class).setup().get();
        // as ActionClickListener mode 1 does
        activity.permissionLauncher.launch(new ConsentModeHolder(3));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.velrolia.lib.PermissionsActivity", started.getComponent().getClassName());
        assertEquals("FORCE_ALL_PARTNERS", started.getStringExtra("consentMode"));
    }
}
