package com.google.android.gms.common;

import de.lanremex.LogListener;
import de.lanremex.ObjectArrayList;

/**
 * Holder of the netcheck SDK's log sinks (the minifier placed it in this package): a_3 is the
 * locked list of sinks, b the snapshot that dispatch iterates (null when it must be rebuilt).
 */
public final class f {
    public final int type;
    public Object a_3;
    public Object b;

    public f(int type) {
        this.type = type;
        this.a_3 = new ObjectArrayList(LogListener.class);
    }
}
