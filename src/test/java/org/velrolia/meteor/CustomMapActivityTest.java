package org.velrolia.meteor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomMapActivityTest {

    @Test
    public void invalidUrlIsShownThenValidOneIsSaved() {
        CustomMapActivity activity = Robolectric.buildActivity(CustomMapActivity.class).setup().get();
        TextView url = activity.findViewById(R.id.url);
        url.setText("tile.example/{z}/{x}.png");
        activity.findViewById(R.id.go).performClick();
        assertEquals(activity.getString(R.string.custom_map_invalid), ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // the bound buttons take one click per main-loop turn

        url.setText(" https://tile.example/{z}/{x}/{y}.png ");
        activity.findViewById(R.id.go).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://tile.example/{z}/{x}/{y}.png", activity.getSetting(Setting.SETTING_CUSTOM_MAP));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
