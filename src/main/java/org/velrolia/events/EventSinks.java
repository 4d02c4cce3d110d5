package org.velrolia.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process's event sink: what is posted reaches every listener registered at that moment.
 */
public final class EventSinks {

    public interface Listener {
        void onEvent(CommonEvents event, Object payload);
    }

    private static final EventSinks current = new EventSinks();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static EventSinks getCurrent() {
        return current;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(CommonEvents event, Object payload) {
        for (Listener listener : listeners) {
            listener.onEvent(event, payload);
        }
    }
}
