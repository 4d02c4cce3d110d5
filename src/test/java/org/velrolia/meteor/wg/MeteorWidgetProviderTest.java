package org.velrolia.meteor.wg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.velrolia.meteor.R;
import org.velrolia.meteor.wg.providers.WidgetNeonGold;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeteorWidgetProviderTest {

    @Test
    public void placedWidgetGetsItsStyleAndIsDrawnOnTheNextUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetTestData.store(app);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadow = Shadows.shadowOf(manager);

        // Placing the widget runs onUpdate, which saves the gold default for it.
        int id = shadow.createWidget(WidgetNeonGold.class, R.layout.wg2_no_data);
        assertEquals(WidgetNeonGold.STYLE.renderParams.bgColor, WidgetUtils.loadWidgetConfig(app, id).renderParams.bgColor);

        new WidgetNeonGold().onUpdate(app, manager, new int[]{id});

        ImageView image = shadow.getViewFor(id).findViewById(R.id.wgimage);
        assertNotNull(image);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        assertTrue(WidgetUtils.hasWidgets(app));
    }
}
