package androidx.appcompat.view.menu;

import android.location.LocationManager;
import android.os.Build;

/**
 * Project code that the minifier placed in this package, one class for two SDKs: netcheck's device description for
 * its log (the flavor, the device and the Android release) and geotruth's holder of the LocationManager (null where
 * the device has none).
 */
public final class p {
    public final String flavor;
    public final Object b;

    public p(String flavor) {
        this.flavor = flavor;
        this.b = null;
    }

    public p(Object b) {
        this.flavor = null;
        this.b = b;
    }

    /** Whether the device has the named provider and it is on. */
    public boolean m(String provider) {
        LocationManager manager = (LocationManager) b;
        if (manager == null || !manager.getAllProviders().contains(provider)) {
            return false;
        }
        try {
            return manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public final String toString() {
        return (flavor == null ? "" : flavor + " ") + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
