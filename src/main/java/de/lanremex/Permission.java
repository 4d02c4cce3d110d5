package de.lanremex;

public enum Permission implements Sized {

    PHONE, LOCATION, CONTACTS, USAGE_STATS, BACKGROUND_LOCATION;

    // --

    /** The Android permission names the SDK checks (g.f). */
    public static final String ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;
    public static final String READ_CALL_LOG = android.Manifest.permission.READ_CALL_LOG;
    public static final String PACKAGE_USAGE_STATS = android.Manifest.permission.PACKAGE_USAGE_STATS;

    static { ObjectArray.wrapAll( values() ); }

    @Override
    public int size() {
        return 0;
    }
}
