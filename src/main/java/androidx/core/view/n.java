package androidx.core.view;

/**
 * A point in web-mercator pixels (a = x, b = y); a(lat, lon) projects a coordinate onto a
 * 2^24 pixel wide world map.
 */
public final class n {
    public int a;
    public int b;

    public static int[] a(double lat, double lon) {
        final double size = 1 << 24;
        double sin = Math.sin(Math.toRadians(lat));
        double x = (lon + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new int[]{(int) Math.round(x), (int) Math.round(y)};
    }
}
