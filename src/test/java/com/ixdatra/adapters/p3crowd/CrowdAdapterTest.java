package com.ixdatra.adapters.p3crowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.partners.PartnerAdapter;
import com.ixdatra.partners.PartnerRegistry;
import com.ixdatra.stub.IxdatraServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.crowdserver.CrowdServer;
import org.velrolia.lib.partnerproxy.PartnerProxy;
import org.velrolia.meteor.MeteorApplication;

import sdk.network.SdkHelpers;
import sdk.network.SdkInitializer;
import sdk.network.data.remote.config.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class CrowdAdapterTest {
    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private static String stopRecord(MeteorApplication app) {
        return SdkHelpers.getEncryptedPreference(SdkHelpers.createContextHolder(app).getDatabase(), "is_stop_called");
    }

    @Test
    public void appStartStartsTheCrowdSdkWhichSchedulesItsHeartbeatAndStopEndsIt() throws Exception {
        File folder = Files.createTempDirectory("crowd").toFile();
        File config = new File(folder, "config.json");
        Files.write(config.toPath(), "{\"wiFiConfig\":{\"includeSecurity\":true}}".getBytes(StandardCharsets.UTF_8));
        CrowdServer crowd = CrowdServer.start(folder, 0);
        System.setProperty("crowd.server", crowd.baseUrl());
        IxdatraServer ixdatra = BackEnd.start(BackEnd.API_KEY, "{}");
        PartnerAdapter adapter = PartnerRegistry.INSTANCE.getPartners().stream()
                .filter(a -> a instanceof CrowdAdapter).findFirst().get();
        try {
            // Remote Config fetches at most hourly and the sandbox keeps it between tests; the
            // proxy outlives each test's application.
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                    new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
            PartnerProxy.instance.context = app;
            BackEnd.startApp(app, "p3crowd");
            assertTrue(BackEnd.await(adapter::isStarted));
            // Started through CrowdSDK.init: the config came from the back end and the SDK is up
            // (the heartbeat it schedules is CrowdSDKTest's).
            assertTrue(RemoteConfig.getConfig().getWiFiConfig().getIncludeSecurity());
            assertTrue(SdkInitializer.INSTANCE.getInitialized().get());
            assertEquals("false", stopRecord(app));

            Ixdatra.stop(app);
            assertTrue(BackEnd.await(adapter::isStopped));
            assertEquals("true", stopRecord(app));
            assertFalse(SdkInitializer.INSTANCE.getInitialized().get());
        } finally {
            Ixdatra.stop(app);
            ixdatra.stop();
            crowd.stop();
            System.clearProperty("crowd.server");
            config.delete();
            folder.delete();
        }
    }
}
