/*
 * Turns EventRecords into Firebase Analytics logEvent calls, copying each record's params into a
 * Bundle. The static preferences and firebaseHolder must be assigned before sending; while
 * firebaseHolder's target is null, events are dropped silently. logEvent and logEventParam wrap
 * one record each and swallow every Throwable, so reporting failures never reach the caller.
 */
package org.velrolia.lib.analytics;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.velrolia.meteor.RadarDataProcessor;

/**
 * The type responsible of reporting analytics.
 * Initialized externally.
 */
@SuppressWarnings("unused")
public abstract class EventDispatcher {

    public static final Gson gson = new Gson();
    public static SharedPreferences preferences;
    public static RadarDataProcessor firebaseHolder;

    /**
     * Sends the event properly
     * @param once is marked as "send once" event
     */
    public static void sendEvents(ArrayList<EventRecord> events, boolean once) {
        for (EventRecord event : events) {
            String eventName = event.type.name();

            // A once-event's flag is stored before logging, so it counts as sent even if logging
            // fails; with preferences unset, the rest of the batch is dropped.
            if (once) {
                if (preferences == null) {
                    break;
                }
                if (preferences.contains("SETTING_SENT_EVENT-" + eventName)) {
                    continue;
                }
                preferences.edit().putBoolean("SETTING_SENT_EVENT-" + eventName, true).apply();
            }

            if (event.params != null && !event.params.isEmpty()) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, Object> entry : event.params.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Long values stay numeric, and every other type, Integer included, is sent as
                    // its toString text; a null value throws here, which the wrapping methods
                    // swallow.
                    if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else {
                        bundle.putString(key, value.toString());
                    }
                }
                FirebaseAnalytics firebaseAnalytics = (FirebaseAnalytics) firebaseHolder.target;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent(eventName, bundle);
                }
            } else {
                // A record with no params is logged with a null bundle.
                FirebaseAnalytics firebaseAnalytics = (FirebaseAnalytics) firebaseHolder.target;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent(eventName, null);
                }
            }
        }
    }

    public static void logEvent(EventName eventName, Map<String, Object> params) {
        try {
            ArrayList<EventRecord> events = new ArrayList<>();
            events.add(new EventRecord(eventName, params));
            sendEvents(events, false);
        } catch (Throwable ignored) {

        }
    }

    public static void logEventParam(EventName eventName, CommonParams paramName, Object paramValue) {
        try {
            ArrayList<EventRecord> list = new ArrayList<>();
            list.add(new EventRecord(eventName, paramName, paramValue));
            sendEvents(list, false);
        } catch (Throwable ignored) {

        }
    }
}
