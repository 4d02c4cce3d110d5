/*
 * Adapts a measurement SDK to the Partner lifecycle. getPartnerList gives the consent screen its
 * display name, start initialises the SDK once and then begins measuring, and stop ends measuring.
 * Outcomes go to EventDispatcher, and the SDK's callback chooses between the ok and error events.
 */
package org.velrolia.meteor.parners;

import com.obrazo.sdk.CRMeasurementSDK;

import java.util.Collections;
import java.util.List;

import android.content.Context;
import org.velrolia.lib.WrappedString;
import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.CommonParams;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.meteor.MeteorApplication;
import org.velrolia.meteor.R;

public final class ObraZoPartner extends Partner {
    public boolean initialized;

    @Override
    public final List getPartnerList(Context permissionsActivity) {
        String string = permissionsActivity.getString(R.string.cp_partner_obrazo_name);
        permissionsActivity.getString(R.string.cp_partner_obrazo_policyUrl);
        return Collections.singletonList(new WrappedString(string));
    }

    @Override
    public final void start(MeteorApplication meteorApplication) {
        EventDispatcher.logEvent(CommonEventTypes.obrazo_init, null);
        try {
            // init runs until one call succeeds; if it throws, initialized stays false and the
            // next start retries it.
            if (!initialized) {
                CRMeasurementSDK.init(meteorApplication, "YOUR_OBRAZO_CLIENT_KEY");
                initialized = true;
            }
            // Measuring is started on every call, and the callback logs ok or error for each
            // result it reports.
            CRMeasurementSDK.startMeasuring(meteorApplication, measuring -> EventDispatcher.logEvent(measuring ? CommonEventTypes.obrazo_ok : CommonEventTypes.obrazo_error, null));
        } catch (Exception e) {
            // Errors from init or startMeasuring are logged with their message and then rethrown
            // to the caller.
            EventDispatcher.logEventParam(CommonEventTypes.obrazo_error, CommonParams.message, e.getMessage());
            throw e;
        }
    }

    @Override
    public final void stop(MeteorApplication meteorApplication) {
        CRMeasurementSDK.stopMeasuring(meteorApplication);
    }

    public ObraZoPartner(String string) {
        super(string);
    }
}
