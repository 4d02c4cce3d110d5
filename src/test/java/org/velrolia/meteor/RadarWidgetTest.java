package org.velrolia.meteor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.velrolia.meteor.stub.RadarServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarWidgetTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void placedWidgetStartsTheUpdateServiceWhichDrawsTheDownloadedFrame() throws Exception {
        RadarFrames.feed(dir.getRoot(), 600000);
        RadarFrames.frame(dir.getRoot(), "pacz2gmaps3.z_max3d.20261217.1520.0.png", Color.BLUE);
        RadarServer server = new RadarServer(dir.getRoot());
        System.setProperty(ServerConfig.PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        try {
            Shadows.shadowOf(AppWidgetManager.getInstance(app)).createWidget(RadarWidget3x2.class, R.layout.widget_main);
            Intent start = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(RadarWidget.UpdateService.class.getName(), start.getComponent().getClassName());

            Robolectric.buildService(RadarWidget.UpdateService.class, start).create().startCommand(0, 1);
            File cached = new File(app.getFilesDir(), "loadingImage.png");
            for (int i = 0; i < 50 && !cached.exists(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();

            // The widget keeps the radar server's thumbnail of the newest frame
            assertEquals(Color.BLUE, BitmapFactory.decodeFile(cached.getPath()).getPixel(170, 115));
            assertTrue(new File(app.getFilesDir(), "3x2_widgetImage.png").length() > 0);
        } finally {
            System.clearProperty(ServerConfig.PROPERTY);
            server.stop();
        }
    }
}
