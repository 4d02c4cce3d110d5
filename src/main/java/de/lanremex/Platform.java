package de.lanremex;

import android.os.Build;

/**
 * Platform facts the SDK reads once: PendingIntents must state their mutability from Android 12
 * on (useImmutableFlag).
 */
public final class Platform {
    public static final boolean initialized = true;
    public static final boolean useImmutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

    private Platform() {
    }
}
