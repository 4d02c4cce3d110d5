package org.velrolia.meteor;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionAndBackCloses() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("Version "));
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
