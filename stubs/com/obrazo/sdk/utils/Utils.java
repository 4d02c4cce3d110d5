// Stand-in for the obrazo SDK (not in the tree nor served): its helpers.
package com.obrazo.sdk.utils;

public final class Utils {
    private Utils() {
    }

    public static boolean shouldSaveTimestamps() {
        return true;
    }
}
