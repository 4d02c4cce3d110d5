package org.velrolia.events;

import android.content.Context;

import com.eventapi.sdk.EventApi;

import java.util.Collections;
import java.util.List;

import org.velrolia.lib.WrappedString;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.meteor.MeteorApplication;
import org.velrolia.meteor.R;

public final class EventApiPartner extends Partner {

    public EventApiPartner(String string) {
        super(string);
    }

    @Override
    public final List getPartnerList(Context permissionsActivity) {
        return Collections.singletonList(new WrappedString(permissionsActivity.getString(R.string.cp_partner_eventapi_name)));
    }

    @Override
    public final void start(MeteorApplication meteorApplication) {
        EventApi.start(meteorApplication);
    }

    @Override
    public final void stop(MeteorApplication meteorApplication) {
        EventApi.stop(meteorApplication);
    }
}
