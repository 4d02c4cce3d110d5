package com.ixdatra.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.partners.RecordingAdapter;
import com.ixdatra.stub.IxdatraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class ErrorCollectorTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aFailingAdapterIsReportedWhenTheConfigEnablesErrors() throws Exception {
        RecordingAdapter failing = new RecordingAdapter("gamma");
        failing.failStart = true;
        RecordingAdapter.install(failing);
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{\"error\":{\"enabled\":true}}");
        try {
            BackEnd.startApp(app, "gamma");
            assertTrue(BackEnd.await(() -> !server.received("record/error").isEmpty()));
            JsonObject report = server.received("record/error").get(0);
            assertEquals("gamma", report.getAsJsonObject("adapter").get("id").getAsString());
            assertTrue(report.get("stackTrace").getAsString().contains("gamma could not start"));
            assertTrue(failing.isInitialized());
            assertFalse(failing.isStarted());
        } finally {
            Ixdatra.stop(app);
            RecordingAdapter.uninstall(failing);
            server.stop();
        }
    }
}
