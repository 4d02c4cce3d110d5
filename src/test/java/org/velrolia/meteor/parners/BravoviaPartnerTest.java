package org.velrolia.meteor.parners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.stub.IxdatraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.lib.ConsentManager2;
import org.velrolia.lib.WrappedString;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class BravoviaPartnerTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    @Test
    public void appStartInitializesIxdatraAgainstTheBackEndAndStartsIt() throws Exception {
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{\"ping\":{\"enabled\":false},\"error\":{\"enabled\":false}}");
        try {
            BravoviaPartner partner = BackEnd.startApp(app, "netcheck,p3crowd,geotruth,umlaut");
            assertTrue(BackEnd.await(() -> BackEnd.logged("bravovia_ok")));
            assertTrue(partner.initialized);
            assertFalse(partner.initializing);
            assertTrue(Ixdatra.isStarted());
            JsonObject request = server.received("config").get(0);
            assertEquals(app.getPackageName(), request.getAsJsonObject("client").get("packageName").getAsString());
            assertEquals(BackEnd.API_KEY, request.get("asset").getAsString());
            // The consent screen (PermissionsActivity) lists the enabled partners' entries.
            Partner listed = ConsentManager2.getInstance().partners.stream()
                    .filter(p -> p.id.equals("bravovia")).findFirst().get();
            assertEquals("umlaut", ((WrappedString) listed.getPartnerList(app).get(0)).value);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBackEndThatRefusesTheKeyGivesBravoviaError() throws Exception {
        IxdatraServer server = BackEnd.start("another-key", "{}");
        try {
            BravoviaPartner partner = BackEnd.startApp(app, "netcheck");
            assertTrue(BackEnd.await(() -> BackEnd.logged("bravovia_error")));
            assertFalse(partner.initialized);
            assertFalse(partner.initializing);
            assertFalse(BackEnd.logged("bravovia_ok"));
        } finally {
            server.stop();
        }
    }
}
