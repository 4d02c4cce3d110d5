package org.velrolia.lib.analytics;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;


/**
 * The type responsible of reporting analytics.
 * Initialized externally.
 * Borrowed for the screens branch without the Firebase hand-off; the services helper's version wins.
 */
@SuppressWarnings("unused")
public abstract class EventDispatcher {

    public static final Gson gson = new Gson();
    public static SharedPreferences preferences;

    /**
     * Sends the event properly
     * @param once is marked as "send once" event
     */
    public static void sendEvents(ArrayList<EventRecord> events, boolean once) {
        for (EventRecord event : events) {
            String eventName = event.type.name();

            if (once) {
                if (preferences == null) {
                    break;
                }
                if (preferences.contains("SETTING_SENT_EVENT-" + eventName)) {
                    continue;
                }
                preferences.edit().putBoolean("SETTING_SENT_EVENT-" + eventName, true).apply();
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
