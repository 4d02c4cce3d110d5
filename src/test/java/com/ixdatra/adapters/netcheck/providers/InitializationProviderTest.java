package com.ixdatra.adapters.netcheck.providers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixdatra.adapters.netcheck.NetcheckManager;
import com.ixdatra.adapters.netcheck.NetcheckSettings;
import com.ixdatra.adapters.netcheck.services.MQservice;

import de.lanremex.DeviceInfo;
import de.lanremex.EventHandler;
import de.lanremex.FileLogger2;
import de.lanremex.Log2;
import de.lanremex.NcmqApplication;
import de.lanremex.NetcheckStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InitializationProviderTest {

    @Test
    public void processStartPreparesNetcheckFromTheStoredPrefix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetcheckStart.reset();
        // the prefix the adapter stored in an earlier process, and the log settings asking for a file flushed line by line
        NetcheckSettings.INSTANCE.setAppPrefix(app, "meteor");
        app.getSharedPreferences("Cnf_LogConfigKeyKEY", 0).edit().putBoolean("FLOG_FLAG", true).putBoolean("FLOG_FLSH", true).commit();

        Robolectric.setupContentProvider(InitializationProvider.class, "org.velrolia.meteor.netcheck-init");
        assertTrue(NetcheckManager.INSTANCE.isPrepared());
        assertNull("the setup runs 50 ms later on the main thread", DeviceInfo.instance);
        // a receiver's debug line before the setup (getInstance installs its default instance)
        Log2.debugObject("logged before the setup", "NCmqTest");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        DeviceInfo controller = DeviceInfo.instance;
        assertNotNull(controller);
        assertSame(controller, DeviceInfo.AppConfig);
        assertEquals("meteor", controller.prefix);
        assertEquals(MQservice.class, controller.components.serviceClass);
        assertFalse("ControlSettings with its defaults: off until the server switches it on", DeviceInfo.isActive());
        assertEquals(10, controller.settings.numberOfPings.value);

        assertEquals(app.getPackageName(), NcmqApplication.instance.appName);
        assertNotNull(EventHandler.INSTANCE);
        FileLogger2 fileLogger = FileLogger2.instance;
        assertNotNull(fileLogger);
        Log2.warn("NCmqTest", "written to the log file");
        File log = new File(app.getFilesDir(), "log.txt");
        assertTrue(log.isFile());
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("written to the log file"));
    }
}
