// Stand-in for the event API partner SDK, which is not in the tree nor served. It keeps the running state
// only and sends nothing.
package com.eventapi.sdk;

import android.content.Context;

public final class EventApi {
    private static boolean running;

    private EventApi() {
    }

    public static synchronized void start(Context context) {
        running = true;
    }

    public static synchronized void stop(Context context) {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}
