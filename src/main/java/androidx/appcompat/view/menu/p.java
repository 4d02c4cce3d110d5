package androidx.appcompat.view.menu;

import android.os.Build;

/**
 * The netcheck SDK's device description for its log (the minifier placed this in this package):
 * the flavor, the device and the Android release.
 */
public final class p {
    public final String flavor;

    public p(String flavor) {
        this.flavor = flavor;
    }

    @Override
    public final String toString() {
        return (flavor == null ? "" : flavor + " ") + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
