package androidx.core.view;

import org.velrolia.meteor.Geo;

/**
 * A point in web-mercator pixels (a = x, b = y); a(lat, lon) projects a coordinate onto a
 * 2^24 pixel wide world map (zoom 16) measured from its top-left corner.
 */
public final class n {
    private static final Geo WORLD = new Geo(85.0511287798, -180.0, 16);

    public int a;
    public int b;

    public static int[] a(double lat, double lon) {
        return WORLD.projectLocation(lat, lon);
    }
}
