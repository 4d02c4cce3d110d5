package de.lanremex;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import java.util.List;

/**
 * Smallest form of the lanremex CellularInfo helper (owned by branch nc-calls) for the traffic
 * sampler: the installed apps by uid.
 */
public final class CellularInfo {
    private CellularInfo() {
    }

    /** The installed apps' package names by uid (apps sharing a uid: the first one). */
    public static SparseArray<String> getUidPackages() {
        SparseArray<String> packages = new SparseArray<>();
        List<ApplicationInfo> apps = org.osmdroid.tileprovider.modules.g.a_3.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if (packages.get(app.uid) == null) {
                packages.put(app.uid, app.packageName);
            }
        }
        return packages;
    }
}
