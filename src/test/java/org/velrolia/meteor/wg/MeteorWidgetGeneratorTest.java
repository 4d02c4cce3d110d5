package org.velrolia.meteor.wg;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeteorWidgetGeneratorTest {

    @Test
    public void rendersTheWidgetAtItsSizeOnItsBackground() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Bitmap radar = Bitmap.createBitmap(597, 377, Bitmap.Config.ARGB_8888);
        radar.setPixel(300, 180, Color.RED);
        MeteorWidgetGenerator.WidgetParams params = new MeteorWidgetGenerator.WidgetParams();
        params.bgColor = 0xFF203040;

        Bitmap widget = new MeteorWidgetGenerator(app).renderWidget(radar, new int[]{0, 3, 7, 10, 13, 15},
                180, 110, new Date(), new Double[]{50.08, 14.42}, params);

        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(180 * density), widget.getWidth());
        assertEquals(params.bgColor, widget.getPixel(widget.getWidth() / 2, widget.getHeight() - 2));
    }
}
