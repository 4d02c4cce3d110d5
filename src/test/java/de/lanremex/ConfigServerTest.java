package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixdatra.adapters.netcheck.services.MQservice;

import de.lanremex.stub.NetcheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSetupLoadsTheConfigServersSettingsAndStartsTheService() throws Exception {
        java.io.File uploads = Files.createTempDirectory("uploads").toFile();
        NetcheckServer server = new NetcheckServer("# netcheck\nACTIVE=true\nNUMBER_OF_PINGS=3\n", uploads);
        System.setProperty(ServerUrls.PROPERTY, server.url());
        try {
            DeviceInfo controller = NetcheckStart.start(app);
            Intent started = null;
            for (int i = 0; i < 500 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
                Thread.sleep(20);
            }
            assertNotNull("switched on by the config server", started);
            Robolectric.buildService(MQservice.class, started).create();
            assertTrue(server.requests.contains("GET /config"));
            assertTrue(DeviceInfo.isActive());
            assertEquals(3, controller.settings.numberOfPings.value);

            server.config = "NUMBER_OF_PINGS=three";
            assertFalse("a config with a bad value is refused", controller.loadConfig());
            assertEquals(3, controller.settings.numberOfPings.value);
        } finally {
            System.clearProperty(ServerUrls.PROPERTY);
            server.stop();
            uploads.delete();
        }
    }
}
