/*
 * Builds analytics events and hands them to a collector callback, which fills a new list. Any
 * Throwable from the callback is caught, so callers such as the permission screen never see an
 * analytics failure.
 */
package org.velrolia.meteor.analytics;

import androidx.annotation.Keep;

import app.base.core.analytics.AnalyticsEvent;
import app.base.core.analytics.EventCallback;

import c.b.c.k;

import i.a.a_2;

import java.util.ArrayList;
import java.util.Map;

public class Analytics {

    public static k client = new k();

    public static void postEvent(EventCallback callback, boolean ignoreIfPosted) {
        try {
            callback.collect(new ArrayList<>());
        } catch (Throwable ex) {
            a_2.d.d(ex, "Error posting analytics event");
        }
    }

    /**
     * Each call wraps its type, param and value in one AnalyticsEvent and adds it to the list
     * postEvent supplies; param and value may be null.
     */
    public static void logEvent(EventType type, Param param, Object value) {
        postEvent(events -> events.add(new AnalyticsEvent(type, param, value)), false);
    }

    @Keep
    public static class InernalMessage {
        public String eventName;
        public Map<String, Object> params;

        public InernalMessage(String eventName, Map<String, Object> params) {
            this.eventName = eventName;
            this.params = params;
        }
    }
}
