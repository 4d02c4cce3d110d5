/*
 * Pairs an event name with a parameter map that EventDispatcher converts into a Bundle.
 */
package org.velrolia.lib.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Type responsible for any application event
 */
public final class EventRecord {

    public EventName type;
    public final Map<String, Object> params;

    /**
     * Starts from an empty map and adds the pair only when both key and value are non-null, so a
     * missing value yields an event without parameters.
     */
    public EventRecord(EventName type, CommonParams key, Object value) {
        this(type, new HashMap<String, Object>());
        this.type = type;
        if (key != null && value != null) {
            params.put(key.name(), value);
        }
    }

    public EventRecord(EventName type, Map<String, Object> params) {
        this.type = type;
        this.params = params;
    }
}
