package com.ixdatra.consent.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.iabtcf.encoder.TCStringEncoder;
import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.consent.ConsentManager;
import com.ixdatra.consent.models.ConsentData;
import com.ixdatra.consent.models.ConsentSource;
import com.ixdatra.stub.IxdatraServer;

import java.time.Instant;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class IabConsentReaderTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aTcStringInTheDefaultPreferencesBecomesTheConsentAndReachesTheBackEnd() throws Exception {
        String tcString = TCStringEncoder.newBuilder().version(2).created(Instant.now()).lastUpdated(Instant.now())
                .cmpId(7).cmpVersion(1).consentScreen(1).consentLanguage("EN").vendorListVersion(50)
                .tcfPolicyVersion(2).addPurposesConsent(1).addVendorConsent(42).addVendorConsent(77).encode();
        // The watcher outlives each test's application in the sandbox: let Ixdatra register it on this one.
        try {
            IabConsentReader.INSTANCE.unregister(IabConsentReader.INSTANCE.getContext());
        } catch (kotlin.UninitializedPropertyAccessException notYetRegistered) {
        }
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{}");
        try {
            BackEnd.startApp(app, "netcheck");
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_TCString", tcString).commit();
            ConsentData consent = ConsentManager.INSTANCE.get(app);
            assertEquals(ConsentSource.IAB, consent.getSource());
            assertEquals(java.util.Arrays.asList(42, 77), consent.getVendorConsents());
            assertTrue(ConsentManager.INSTANCE.canCollectPersonalData(app));
            assertTrue(BackEnd.await(() -> server.received("consent/update").stream().anyMatch(update ->
                    update.getAsJsonObject("consent").has("iabString")
                    && tcString.equals(update.getAsJsonObject("consent").get("iabString").getAsString()))));

            // A malformed string is refused: the consent stays as it was.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_TCString", "not a TC string").commit();
            assertEquals(consent, ConsentManager.INSTANCE.get(app));
        } finally {
            Ixdatra.stop(app);
            server.stop();
        }
    }
}
