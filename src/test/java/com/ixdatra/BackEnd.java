package com.ixdatra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixdatra.stub.IxdatraServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;
import org.velrolia.lib.ConsentManager2;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.lib.partnerproxy.PartnerProxy;
import org.velrolia.meteor.MeteorApplication;
import org.velrolia.meteor.parners.BravoviaPartner;

/**
 * Test support: starts the Ixdatra back-end stand-in (always on the same port, since the SDK's
 * Retrofit client keeps the base URL of its first use) and drives the app's start as remote
 * config and the user's consent give it.
 */
public final class BackEnd {
    public static final String API_KEY = "YOUR_IXDATRA_API_KEY";

    private BackEnd() {
    }

    public static IxdatraServer start(String apiKey, String configJson) throws IOException {
        String url = System.getProperty("ixdatra.api.url");
        int port = url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
        IxdatraServer server = new IxdatraServer(apiKey, configJson, port);
        System.setProperty("ixdatra.api.url", server.url());
        return server;
    }

    /**
     * A fresh BravoviaPartner in the proxy (the proxy outlives each test's application), remote
     * config enabling bravovia for every install with the given adapter order, and the user's
     * consent to it.
     */
    public static BravoviaPartner startApp(MeteorApplication app, String enabledPartners) throws Exception {
        BravoviaPartner partner = new BravoviaPartner("bravovia");
        Partner[] partners = PartnerProxy.instance.partners;
        for (int i = 0; i < partners.length; i++) {
            if (partners[i].id.equals("bravovia")) partners[i] = partner;
        }
        File config = File.createTempFile("remote-config", ".properties");
        try (FileWriter out = new FileWriter(config)) {
            out.write("eventsApiPercentage=0\nobrazoApiPercentage=0\nbravoviaApiPercentage=100\n"
                    + "bravoviaEnabledPartners=" + enabledPartners + "\n");
        }
        System.setProperty("firebase.remoteconfig.url", config.toURI().toString());
        try {
            ConsentManager2.getInstance().setPartnersGranted(new HashSet<>(Collections.singleton("bravovia")), true);
            // the Remote Config stand-in outlives a test and skips a fetch within its interval of the
            // last one, which Robolectric's clock (restarted by each test) can't tell apart
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                    new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
            app.fetchRemoteConfig();
            await(() -> enabledPartners.equals(PartnerProxy.instance.settings.get("bravovia")));
        } finally {
            System.clearProperty("firebase.remoteconfig.url");
            config.delete();
        }
        return partner;
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Whether analytics logged the event (the Firebase stand-in logs under FA). */
    public static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.contains("Logging event: " + event)) return true;
        }
        return false;
    }
}
