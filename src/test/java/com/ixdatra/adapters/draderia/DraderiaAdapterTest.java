package com.ixdatra.adapters.draderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.partners.PartnerAdapter;
import com.ixdatra.partners.PartnerRegistry;
import com.ixdatra.stub.IxdatraServer;

import io.draderia.sdk.Draderia;
import io.draderia.sdk.DraderiaTest;
import io.draderia.stub.DraderiaServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.lib.partnerproxy.PartnerProxy;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class DraderiaAdapterTest {
    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private WorkInfo.State workState() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(Draderia.WORK_NAME).get().get(0).getState();
    }

    /**
     * The app's start as BackEnd.startApp gives it (remote config enabling bravovia with the adapter list, the
     * user's consent). The partner proxy, remote config and Ixdatra outlive each test's application: the proxy
     * gets this one, an earlier fetch does not hold this one back for the app's one-hour minimum interval, and
     * Ixdatra, stopped, applies the list to the adapters when it starts.
     */
    private void startApp(String enabledPartners) throws Exception {
        PartnerProxy.instance.context = app;
        Ixdatra.stop(app);
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        BackEnd.startApp(app, enabledPartners);
    }

    @Test
    public void appStartRunsDraderiaWhenRemoteConfigListsItAndStopCancelsTheRun() throws Exception {
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        IxdatraServer ixdatra = BackEnd.start(BackEnd.API_KEY, "{\"ping\":{\"enabled\":false},\"error\":{\"enabled\":false}}");
        DraderiaServer draderia = new DraderiaServer(DraderiaTest.testConfig());
        System.setProperty("draderia.server", draderia.url());
        try {
            startApp("geotruth,draderia");
            PartnerAdapter adapter = PartnerRegistry.INSTANCE.find("draderia");
            assertTrue(BackEnd.await(() -> adapter.isStarted()));
            assertEquals(WorkInfo.State.ENQUEUED, workState());

            assertEquals(ListenableWorker.Result.success(), DraderiaTest.runScheduledWork(app));
            assertEquals(1, draderia.measurements.size());

            Ixdatra.stop(app);
            assertTrue(BackEnd.await(() -> !adapter.isStarted()));
            assertEquals(WorkInfo.State.CANCELLED, workState());
        } finally {
            ixdatra.stop();
            draderia.stop();
            System.clearProperty("draderia.server");
        }
    }
}
