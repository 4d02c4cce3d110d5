/*
 * Sends analytics events to a listener and posts each one on a shared MessageBus as well.
 * initialize must run first: it stores the sink and opens the preferences that dispatchEvents uses
 * to remember once-only events. trackEvent and trackEventWithParams wrap one event in a list,
 * dispatch it with sendOnce false and swallow any Throwable.
 */
package org.velrolia.lib.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velrolia.meteor.MeteorApplication;

import messaging.MessageBus;

public final class Analytics {
    public static SharedPreferences preferences;
    public static MessageBus eventBus = new MessageBus();
    /**
     * Must be a MeteorApplication.AnalyticsEventSink, because dispatchEvents casts it before each
     * send.
     */
    public static EventSink eventListener;

    @Keep
    public static class InernalMessage {
        public String eventName;
        public Map<String, Object> params;

        public InernalMessage(String eventName, Map<String, Object> params) {
            this.eventName = eventName;
            this.params = params;
        }
    }

    /**
     * With sendOnce, the preference key "SETTING_SENT_EVENT-" plus the event name marks an event
     * as sent. The key is written before sending, so an event whose send then throws is still
     * skipped on later calls.
     */
    public static void dispatchEvents(List<AnalyticsEvent> events, boolean sendOnce) {
        for (AnalyticsEvent e : events) {
            final String name = e.event.name();
            if (sendOnce) {
                // A null preference store ends the whole loop, so the remaining events in the list
                // are not sent either.
                if (preferences == null)
                    return;
                if (preferences.contains("SETTING_SENT_EVENT-" + name))
                    continue;
                preferences.edit().putBoolean("SETTING_SENT_EVENT-" + name, true).apply();
            }
            final Map<String, Object> params = e.params;
            if ((params != null) && !params.isEmpty()) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String paramName = entry.getKey();
                    Object paramValue = entry.getValue();
                    // Long values keep their type in the Bundle; every other value is stored as
                    // its toString text, so an Integer 5 becomes "5".
                    if (paramValue instanceof Long)
                        bundle.putLong(paramName, (Long) paramValue);
                    else
                        bundle.putString(paramName, paramValue.toString());
                }
                ((MeteorApplication.AnalyticsEventSink) eventListener).send(name, bundle);
            } else {
                ((MeteorApplication.AnalyticsEventSink) eventListener).send(name, null);
            }
            // An empty map is posted as null, matching the null Bundle sent to the listener above.
            final Map<String, Object> ipparams = (params == null || params.isEmpty()) ? null : params;
            eventBus.post(new InernalMessage(name, ipparams));
        }
    }


    public static void trackEvent(final EventCategory event) {
        try {
            List<AnalyticsEvent> list = new ArrayList<>();
            list.add(new AnalyticsEvent(event, null));
            dispatchEvents(list, false);
        } catch (Throwable ignored) {
        }
    }

    public static void trackEventWithParams(final EventCategory event, final EventParams params, final Object value) {
        try {
            List<AnalyticsEvent> list = new ArrayList<>();
            list.add(new AnalyticsEvent(event, params, value));
            dispatchEvents(list, false);
        } catch (Throwable ignored) {
        }
    }

    public static void initialize(Context ctx, EventSink sink) {
        eventListener = sink;
        preferences = ctx.getSharedPreferences("analytics", 0);
    }
}
