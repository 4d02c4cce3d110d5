package androidx.appcompat.view.menu;

import android.location.LocationManager;

/**
 * geotruth's holder of the LocationManager (null where the device has none).
 */
public final class p {
    public final Object b;

    public p(Object b) {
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
}
