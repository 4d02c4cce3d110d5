/*
 * Holds constants shared across the app: three map points, a UTC timestamp format, zoom bounds, an
 * eight-row table of frame ranges, and two 16-entry color palettes whose reverse lookups from
 * color to index are filled once by the static initializer.
 */
package org.velrolia.meteor;

import android.util.SparseIntArray;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.osmdroid.util.GeoPoint;

public abstract class MeteorConstants {

    public static final GeoPoint centerPointA = new GeoPoint(49.741344, 15.336227);
    public static final GeoPoint centerPointB = new GeoPoint(51.452389, 11.289632);
    public static final GeoPoint centerPointC = new GeoPoint(48.062307, 19.613042);

    public final static SimpleDateFormat imageDateFormat = new SimpleDateFormat("yyyyMMdd.HHmm");

    public static final float radarStep = 5.0f;
    public static final int[][] frameRanges = new int[][] {
            new int[] {12,22,5,15},
            new int[] {31,38,17,25},
            new int[] {65,73,39,47},
            new int[] {133,144,82,91},
            new int[] {270,285,168,179},
            new int[] {543,568,340,356},
            new int[] {1088,1135,681,711},
            new int[] {2176,2271,1363,1422}
    };

    /**
     * Evaluates to 5.0 + 8 - 1.0 + 0.5 = 12.5, the upper zoom bound; the map listener sets the
     * slider to (zoom - 5) / 7.5, so zoom 8.75 gives 0.5. Adding rows to frameRanges raises it.
     */
    public static final float radarDuration = radarStep + frameRanges.length - 1.0f + 0.5f;

    public static final int[] darkColors = new int[]{
            0, -13107088, -13631320, -16776964, -16749376, -16736256, -16729088, -13314048, -6497280,
            -2040832, -217088, -228352, -239616, -262144, -6291456, -197380
    };

    public static final int[] lightColors = new int[]{
            0, -7639384, -6648390, -5131824, -6770751, -7751543, -6897514, -5519454, -4274012, -3552858,
            -3094607, -3096143, -3097423, -3100239, -4683383, -65794
    };

    // palette color -> palette index
    public static final SparseIntArray lightColorIndex = new SparseIntArray();
    public static final SparseIntArray colorIndex = new SparseIntArray();

    static {
        DateFormat timeFormat = new SimpleDateFormat("HHmm");
        imageDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Iterates by darkColors.length but also reads lightColors, so both arrays must keep equal
        // length; SparseIntArray.put overwrites, so a repeated color would keep its last index.
        for (int i = 0; i < darkColors.length ; i++) {
            colorIndex.put(darkColors[i], i);
            lightColorIndex.put(lightColors[i], i);
        }
    }
}
