// Stand-in for Google Play Instant (com.google.android.gms:play-services-instantapps), which no registry
// here serves.
package com.google.android.gms.instantapps;

import android.content.Context;

public final class InstantApps {
    private InstantApps() {
    }

    public static PackageManagerCompat getPackageManagerCompat(Context context) {
        return new PackageManagerCompat(context);
    }
}
