package org.velrolia.meteor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarWidgetTest {
    @Test
    public void placedWidgetStartsTheUpdateServiceWhichDrawsTheDownloadedFrame() throws Exception {
        byte[] png = Files.readAllBytes(new File("src/main/res/raw/wg2_nodata.png").toPath());
        ThumbServer server = new ThumbServer(png, null);
        Application app = RuntimeEnvironment.getApplication();

        Shadows.shadowOf(AppWidgetManager.getInstance(app)).createWidget(RadarWidget3x2.class, R.layout.widget_main);
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(RadarWidget.UpdateService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(RadarWidget.UpdateService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 50 && !new File(app.getFilesDir(), "loadingImage.png").exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();

        assertArrayEquals(png, Files.readAllBytes(new File(app.getFilesDir(), "loadingImage.png").toPath()));
        assertTrue(new File(app.getFilesDir(), "3x2_widgetImage.png").length() > 0);
        server.close();
    }
}
