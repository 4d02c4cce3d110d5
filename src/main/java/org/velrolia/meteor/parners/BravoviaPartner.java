/*
 * Wraps a third-party location SDK as a consent-managed Partner. getPartnerList gives the consent
 * screen its display name, setConsent forwards the user's choice, and stop stops the SDK. start
 * works in two phases: while initialized is false, the first call sets up adapters and calls
 * initialize with a handler that receives this instance. Once initialized is true, later calls
 * start the SDK. Nothing in this class sets initialized to true.
 */
package org.velrolia.meteor.parners;

import com.google.android.datatransport.runtime.backends.c;
import android.content.Context;

import com.ixdatra.Ixdatra;
import com.ixdatra.config.ConfigActionHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velrolia.lib.PermissionsActivity;
import org.velrolia.lib.WrappedString;
import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.lib.partnerproxy.ConsentState;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.meteor.MeteorApplication;
import org.velrolia.meteor.R;

public final class BravoviaPartner extends Partner {
    public boolean initialized;
    public boolean initializing;

    @Override
    public final List getPartnerList(Context permissionsActivity) {
        String string = permissionsActivity.getString(R.string.cp_partner_umlaut_name);
        permissionsActivity.getString(R.string.cp_partner_umlaut_policyUrl);
        return Arrays.asList(new WrappedString(string));
    }

    @Override
    public final void setConsent(MeteorApplication meteorApplication, boolean bl) {
        Ixdatra.Consent.set(meteorApplication, bl);
    }

    public final boolean hasConsent(ConsentState consents) {
        // Consent counts only when all three flags are set; any one of them false means no
        // consent.
        return consents.granted && consents.accepted && consents.confirmed;
    }

    @Override
    public final void start(MeteorApplication meteorApplication) {
        EventDispatcher.logEvent(CommonEventTypes.bravovia_init, null);
        try {
            // The initialising path returns without starting the SDK; start is only reached on a
            // call made after initialized is true.
            if (!initialized) {
                // Blocks a second initialisation while one is pending; such a call returns quietly
                // after logging the init event.
                if (initializing) return;
                initializing = true;
                Ixdatra.enableBackgroundLocation(meteorApplication, false);
                // params is a comma-separated list of adapter IDs with surrounding spaces ignored,
                // e.g. "a, b" gives {a, b}; when it is null, no adapter is touched.
                String string = params;
                if (string != null) {
                    Set disableSet = kotlin.collections.ArraysKt.toSet(string.split("\\s*,\\s*"));
                    for (final String adapterID : Ixdatra.getFoundAdapters()) {
                        // IDs listed in params get false as the last argument of disableAdapter,
                        // and every other found adapter gets true.
                        if (disableSet.contains(adapterID)) {
                            Ixdatra.disableAdapter(meteorApplication, adapterID, false);
                            continue;
                        }
                        Ixdatra.disableAdapter(meteorApplication, adapterID, true);
                    }
                }
                Ixdatra.initialize(meteorApplication, "YOUR_IXDATRA_API_KEY", false, new ConfigActionHandler(this, 3, meteorApplication));
                return;
            }
            Ixdatra.start(meteorApplication);
            EventDispatcher.logEvent(CommonEventTypes.bravovia_ok, null);
        } catch (Exception e) {
            // Clearing initializing lets a later start try again. The message, or the text "null"
            // when there is none, is logged before the exception propagates.
            initializing = false;
            Map map = new HashMap(1);
            map.put("message", String.valueOf(e.getMessage()));
            EventDispatcher.logEvent(CommonEventTypes.bravovia_error, Collections.unmodifiableMap(map));
            throw e;
        }
    }

    @Override
    public final void stop(MeteorApplication meteorApplication) {
        Ixdatra.stop(meteorApplication);
    }

    public BravoviaPartner(String string) {
        super(string);
    }
}
