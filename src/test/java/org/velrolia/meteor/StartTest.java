package org.velrolia.meteor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.velrolia.lib.partnerproxy.PartnerProxy;
import org.velrolia.meteor.wg.WidgetUtils;

@RunWith(StartHost.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void processStartsAsOnAPhoneAndTheLauncherScreenStartsTheApp() throws Exception {
        MeteorApplication app = (MeteorApplication) Start.startProcess();
        // The compass found its sensor, crashes go on to the host's handler
        assertNotNull(app.identity.sensors.rotationVector);
        assertNotNull(((CrashReportHandler) Thread.getDefaultUncaughtExceptionHandler()).defaultHandler);

        File config = dir.newFile("remote-config.properties");
        Files.write(config.toPath(), "bravoviaEnabledPartners=geotruth\n".getBytes());
        System.setProperty("firebase.remoteconfig.url", config.toURI().toString());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    launcher.setClassName(app, name)).setup().get();
            assertTrue(screen instanceof Meteor);
            // The process came to the foreground: MeteorApplication.start fetched remote config again
            assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
            for (int i = 0; i < 250 && !"geotruth".equals(PartnerProxy.instance.settings.get("bravovia")); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("geotruth", PartnerProxy.instance.settings.get("bravovia"));
        } finally {
            System.clearProperty("firebase.remoteconfig.url");
        }

        // WorkManager is up and a widget refresh runs on the validated network
        WidgetUtils.scheduleUpdate(app, 0, false);
        WorkInfo work = null;
        for (int i = 0; i < 250 && (work == null || work.getRunAttemptCount() == 0 && !work.getState().isFinished()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("work-wg-update-now").get().get(0);
        }
        assertTrue(work.toString(), work.getRunAttemptCount() > 0 || work.getState().isFinished());
    }
}
