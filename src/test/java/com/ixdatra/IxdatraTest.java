package com.ixdatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdatra.partners.RecordingAdapter;
import com.ixdatra.stub.IxdatraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class IxdatraTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    @Test
    public void appStartRunsTheEnabledAdaptersWithTheirConfigExtrasAndStopsThem() throws Exception {
        RecordingAdapter listed = new RecordingAdapter("alpha");
        RecordingAdapter unlisted = new RecordingAdapter("beta");
        RecordingAdapter.install(listed, unlisted);
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{\"adapters\":{\"alpha\":{\"appPrefix\":\"mtr\"}}}");
        try {
            BackEnd.startApp(app, "alpha,umlaut");
            assertTrue(BackEnd.await(listed::isStarted));
            assertEquals("[initialize {appPrefix=mtr}, start]", listed.calls.toString());
            assertTrue(unlisted.calls.isEmpty());
            // The config request names the adapters in the build.
            assertEquals(2, server.received("config").get(0).getAsJsonArray("adapters").size());

            Ixdatra.stop(app);
            assertTrue(BackEnd.await(listed::isStopped));
            assertFalse(Ixdatra.isStarted());
            assertTrue(unlisted.calls.isEmpty());
        } finally {
            Ixdatra.stop(app);
            RecordingAdapter.uninstall(listed, unlisted);
            server.stop();
        }
    }
}
