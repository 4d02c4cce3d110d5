package com.google.android.gms.measurement.internal;

import android.location.Location;

/**
 * Project code that the minifier placed in this package: netcheck's LocationManager location helper
 * ("NCsysHlpLoc"), as LocationListenerAdapter (type 3) reaches it: it keeps the last fix and the time
 * it came, and is told of each update. The helper's own body is not in the tree; this is the part its
 * listener uses.
 */
public abstract class n {
    /** The last fix. */
    public Location g_2;
    /** When the last fix came (ms since the epoch). */
    public long c;
    /** What the helper reports on an update. */
    public Object d;

    /** Takes an update that came at the given time. */
    public abstract void c(long time);
}
