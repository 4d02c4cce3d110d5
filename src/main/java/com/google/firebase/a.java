package com.google.firebase;

import kotlinx.coroutines.Job;

/**
 * Project code that the minifier placed in this package: netcheck's geofence sampling state, shared
 * by LocationServiceReceiver (which starts the loop on a geofence entry or dwell and stops it on an
 * exit), GeofenceSampleLoop / GeofenceStartLoop (which sample while it runs) and LocationSampler.
 * The minifier gave the same name to geotruth's address-preference base, which EventTypes extends.
 */
public class a {
    /** The running geofence sampling loop, or null. */
    public static volatile Job a;
    /** True while the device is in a geofence: the loop keeps sampling. */
    public static volatile boolean b;
    /** The samples the loop has taken since the last entry. */
    public static volatile int c;

    protected a() {
    }
}
