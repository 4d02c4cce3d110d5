package com.ixdatra.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.stub.IxdatraServer;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.lib.ConsentManager2;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class PingManagerTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private WorkInfo.State periodicState() {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork("ixdatra-ping").get().get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void grantedConsentPingsOnTheConfigIntervalAndWithdrawingItStopsPings() throws Exception {
        // A fresh WorkManager that runs work on the calling thread (no work-testing here);
        // Robolectric's application info has no process name, so the default process is named.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run)
                .setDefaultProcessName(app.getPackageName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{\"ping\":{\"enabled\":true,\"interval\":60}}");
        // In the foreground, with no ping yet, the first one runs at once.
        ActivityController<Activity> activity = BackEnd.foreground();
        try {
            BackEnd.startApp(app, "netcheck");
            assertTrue(BackEnd.await(() -> !server.received("record/ping").isEmpty()));
            assertTrue(PingWorker.Companion.timeSinceLastRun() < 60_000L);
            assertEquals(WorkInfo.State.ENQUEUED, periodicState());

            ConsentManager2.getInstance().setPartnersGranted(new HashSet<>(Collections.singleton("bravovia")), false);
            assertTrue(BackEnd.await(() -> periodicState() == WorkInfo.State.CANCELLED));
            assertFalse(Ixdatra.isStarted());
        } finally {
            BackEnd.background(activity);
            Ixdatra.stop(app);
            server.stop();
            WorkManagerImpl.setDelegate(null);
        }
    }
}
