package de.lanremex;

import android.os.Build;

/**
 * The platform levels the SDK branches on.
 */
public final class SdkVersion {
    public static final boolean atLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private SdkVersion() {
    }
}
