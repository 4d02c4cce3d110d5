/*
 * Trigger sources, each with a period in milliseconds; only TIMER, WORKER, LOCATION and WIFI_SCAN
 * set one, all others get -1.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;

public enum TriggerType {
    TIMER(1000),
    EXTERNAL,
    NF_SERVICE,
    NF_BOOST_TECHNOLOGY,
    NF_BOOST_COVERAGE,
    CALL_RING,
    CALL_HOOK,
    CALL_ACTIVE,
    CALL_FINISH,
    WORKER(10000),
    LOCATION(5000),
    THROUGHPUT,
    INTERNET_AVAILABILITY,
    LATENCY,
    WIFI_SCAN(30000),
    GEOFENCE_ENTRY,
    GEOFENCE_EXIT,
    GEOFENCE_DWELL,
    GEOFENCE_SAMPLE,
    TOOL,
    PERFORMANCE,
    DB_TRAIN,
    LOCATION_BOOST,
    TRACEROUTE;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(TriggerType.values());
    }

    /**
     * For example WIFI_SCAN holds 30000 and LATENCY holds -1 from the no-argument constructor.
     */
    public final int periodMs;

    TriggerType() {
        this.periodMs = -1;
    }

    TriggerType(int periodMs) {
        this.periodMs = periodMs;
    }
}
