// Stand-in for Google Play Instant's PackageManagerCompat (play-services-instantapps, not served here).
// Asks the platform, which knows whether this app runs as an instant app (API 26+).
package com.google.android.gms.instantapps;

import android.content.Context;
import android.os.Build;

public final class PackageManagerCompat {
    private final Context context;

    PackageManagerCompat(Context context) {
        this.context = context;
    }

    public boolean isInstantApp() {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
