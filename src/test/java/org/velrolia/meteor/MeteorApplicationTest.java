package org.velrolia.meteor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.eventapi.sdk.EventApi;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.velrolia.lib.ConsentManager2;
import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.CommonParams;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.lib.partnerproxy.PartnerProxy;

@RunWith(RobolectricTestRunner.class)
public class MeteorApplicationTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    @Test
    public void onCreateMigratesOldConsentFlagToGrantedPartners() {
        SharedPreferences prefs = app.getSharedPreferences("ConsentManager", 0);
        prefs.edit().putBoolean("consentGiven", true).putInt("consentVersion", 3).commit();
        app.onCreate();
        assertEquals("obrazo", prefs.getString("grantedPartnerIds", null));
        assertFalse(prefs.contains("consentGiven") || prefs.contains("consentVersion"));
        assertTrue(ConsentManager2.getInstance().grantedPartnerIds.contains("obrazo"));
    }

    @Test
    public void remoteConfigSetsPartnerStatesOrderAndConsentInterval() throws Exception {
        File config = File.createTempFile("remote-config", ".properties");
        try (FileWriter out = new FileWriter(config)) {
            out.write("eventsApiPercentage=100\nobrazoApiPercentage=0\nbravoviaApiPercentage=40\n"
                    + "bravoviaEnabledPartners=geotruth,netcheck\nforceConsentSecs=60\n");
        }
        System.setProperty("firebase.remoteconfig.url", config.toURI().toString());
        try {
            ConsentManager2.getInstance().setPartnersGranted(new java.util.HashSet<>(Collections.singleton("eventapi")), true);
            // An install outside bravovia's 40%, so only eventapi is enabled.
            PartnerProxy.instance.magicNumber = 50;
            app.fetchRemoteConfig();
            PartnerProxy proxy = PartnerProxy.instance;
            for (int i = 0; i < 100 && !"geotruth,netcheck".equals(proxy.settings.get("bravovia")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("geotruth,netcheck", proxy.settings.get("bravovia"));
            assertEquals(40, proxy.states.get("bravovia"));
            ConsentManager2 cm = ConsentManager2.getInstance();
            assertEquals(60, cm.consentFormIntervalSeconds);
            // 100% enables eventapi on every install, 0% never enables obrazo.
            assertEquals(1, cm.partners.size());
            assertEquals("eventapi", ((Partner) cm.partners.get(0)).id);
            assertTrue(EventApi.isRunning());
            cm.setPartnersGranted(new java.util.HashSet<>(Collections.singleton("eventapi")), false);
            assertFalse(EventApi.isRunning());
        } finally {
            System.clearProperty("firebase.remoteconfig.url");
        }
    }

    @Test
    public void processStartStartsTheEnabledGrantedPartners() {
        PartnerProxy.instance.setState("eventapi", 100);
        ConsentManager2.getInstance().setPartnersGranted(new java.util.HashSet<>(Collections.singleton("eventapi")), true);
        EventApi.stop(app);
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventApi.isRunning());
    }

    @Test
    public void eventsAndUserPropertiesReachFirebaseAnalytics() {
        EventDispatcher.logEventParam(CommonEventTypes.obrazo_error, CommonParams.message, "boom");
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            logs.append(item.msg).append('\n');
        }
        assertTrue(logs.toString(), logs.toString().contains("app_type=installed"));
        assertTrue(logs.toString(), logs.toString().contains("Logging event: obrazo_error Bundle[{message=boom}]"));
    }

    @Test
    public void crashIsSentToTheEventLoggerAndPassedOn() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler);
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.set(e));
        try (DatagramSocket socket = new DatagramSocket(0)) {
            socket.setSoTimeout(5000);
            androidx.core.content.res.d logger = new androidx.core.content.res.d(0);
            logger.b_3 = "test-instance";
            logger.c_2 = "127.0.0.1";
            logger.a_3 = socket.getLocalPort();
            androidx.core.content.res.d.d = logger;
            RuntimeException crash = new RuntimeException("boom");
            new CrashReportHandler(app).uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, passedOn.get());
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            socket.receive(packet);
            String line = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
            assertTrue(line, line.startsWith("test-instance ERROR\njava.lang.RuntimeException: boom"));
        } finally {
            androidx.core.content.res.d.d = null;
        }
    }
}
