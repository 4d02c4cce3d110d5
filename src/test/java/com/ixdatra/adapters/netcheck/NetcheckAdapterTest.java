package com.ixdatra.adapters.netcheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.stub.IxdatraServer;

import de.lanremex.DeviceInfo;
import de.lanremex.NetcheckStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.meteor.MeteorApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NetcheckAdapterTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    /** Runs the main looper with its clock (the SDK posts its steps 50 ms ahead) until the condition holds. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void bravoviaPreparesNetcheckWithTheBackEndsPrefixAndSwitchesItOnAndOff() throws Exception {
        NetcheckStart.reset();
        // bravovia of an earlier test in this process may still run
        Ixdatra.stop(app);
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY,
                "{\"ping\":{\"enabled\":false},\"error\":{\"enabled\":false},\"adapters\":{\"netcheck\":{\"appPrefix\":\"meteor\"}}}");
        try {
            BackEnd.startApp(app, "netcheck");
            assertTrue("started with the app", await(DeviceInfo::isActive));
            assertEquals("meteor", DeviceInfo.instance.prefix);

            Ixdatra.stop(app);
            assertTrue("switched off with the app", await(() -> !DeviceInfo.isActive()));
        } finally {
            server.stop();
        }
    }
}
