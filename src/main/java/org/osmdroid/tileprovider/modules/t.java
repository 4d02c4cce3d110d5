package org.osmdroid.tileprovider.modules;

/**
 * The netcheck SDK's string lookup (the minifier placed it in this package).
 */
public final class t {
    private t() {
    }

    /** The text of a string resource of the application, or the id as text before the context is known. */
    public static String a(int resId) {
        if (g.a_3 == null) {
            return Integer.toString(resId);
        }
        return g.a_3.getString(resId);
    }
}
