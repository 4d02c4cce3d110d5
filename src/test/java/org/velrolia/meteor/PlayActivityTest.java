package org.velrolia.meteor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private PlayActivity start() {
        Meteor meteor = Robolectric.buildActivity(Meteor.class).get();
        new MenuClickListener(meteor, 1).onClick(null); // the Klara button
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(meteor).getNextStartedActivity()).setup().get();
    }

    @Test
    public void installedSiblingIsStartedByComponent() {
        ActivityInfo info = new ActivityInfo();
        info.packageName = "org.velrolia.klara";
        info.name = "org.velrolia.klara.MainActivity";
        android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
        pi.packageName = "org.velrolia.klara";
        pi.activities = new ActivityInfo[]{info};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlayActivity activity = start();
        assertEquals(new ComponentName("org.velrolia.klara", "org.velrolia.klara.MainActivity"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingSiblingShowsInstallDialogAndNoStoreToast() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlayActivity activity = start();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.go).performClick();
        assertEquals(activity.getString(R.string.noplay), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
