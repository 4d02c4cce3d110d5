package com.ixdatra.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.stub.IxdatraServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class ProcessLifecycleTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private static boolean isForeground(JsonObject record) {
        return record.getAsJsonObject("client").get("isForeground").getAsBoolean();
    }

    @Test
    public void foregroundAndBackgroundOfTheProcessAreRecorded() throws Exception {
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{}");
        ActivityController<Activity> activity = null;
        try {
            BackEnd.startApp(app, "netcheck");
            activity = BackEnd.foreground();
            List<JsonObject> records = server.received("record/foreground");
            assertTrue(BackEnd.await(() -> records.stream().anyMatch(ProcessLifecycleTest::isForeground)));

            BackEnd.background(activity);
            activity = null;
            assertTrue(BackEnd.await(() -> !isForeground(records.get(records.size() - 1))));
            assertFalse(ProcessLifecycle.isForeground());
        } finally {
            if (activity != null) BackEnd.background(activity);
            Ixdatra.stop(app);
            server.stop();
        }
    }
}
