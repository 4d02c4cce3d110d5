/*
 * Builds request urls for map tiles and decodes downloaded tile streams into tile objects. The url
 * mode in j picks the path layout used by d(), while c() builds a fixed base/zoom/…/… path from c.
 * In both, the zoom is the top bits of the 64-bit tile index. b() first measures the image bounds
 * when the stream can rewind, then decodes into a bitmap requested for that size. Constructors
 * record zoom limits, tile size, extension and alternative urls, and create a fair semaphore when
 * the policy's a field is positive.
 */
package org.osmdroid.tileprovider.tilesource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.view.n;

import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.Semaphore;

import org.osmdroid.tileprovider.g;
import org.osmdroid.util.i;

/**
 * Simple class for getting a tile from a tile server with one or multiple baseUrls.
 */
public class c implements b {

    // limits concurrent connections, null when the policy sets no limit
    public final Semaphore h;
    // base url
    public final String c;
    // image filename ending
    public final String d;
    // alternative base urls picked at random
    public final String[] g;
    /**
     * Holds the minZoom constructor argument.
     */
    public final int a_3;
    /**
     * Holds the maxZoom constructor argument.
     */
    public final int b;
    // tile size used when the stream cannot report the image bounds
    public final int f;
    /**
     * Policy passed to the constructor; its a field sized the semaphore h.
     */
    public final n i_2;

    // 0 and 1: baseUrl + z/y/x, anything else: baseUrl + z/x/y + image extension
    public int j;

    /**
     * Used only by a() to pick among the alternative urls.
     */
    public final Random e = new Random();

    /**
     * Returns a random entry of g, or an empty string when g is null or empty, so d() gets a
     * prefix without a null check; with three urls, nextInt(3) yields 0, 1 or 2 with equal chance.
     */
    public final String a() {
        return (g == null || g.length <= 0) ? "" : g[e.nextInt(g.length)];
    }

    /**
     * Joins the random url from a() directly to the path with no separator, so a url in g needs
     * its own trailing slash to keep the zoom a separate segment. The zoom is pMapTileIndex >> 58,
     * the top six bits: an index of 5L << 58 gives zoom 5. Modes 0 and 1 put the i.e result before
     * the i.d result and add no extension; any other mode swaps them and appends d.
     */
    public String d(final long pMapTileIndex) {
        String url;
        switch (j) {
            case 0:
                url = a() + (int) (pMapTileIndex >> 58) + "/" + i.e(pMapTileIndex) + "/"
                    + i.d(pMapTileIndex);
                break;
            case 1:
                url = a() + (int) (pMapTileIndex >> 58) + "/" + i.e(pMapTileIndex) + "/"
                    + i.d(pMapTileIndex);
                break;
            default:
                url = a() + (int) (pMapTileIndex >> 58) + "/" + i.d(pMapTileIndex) + "/"
                    + i.e(pMapTileIndex) + d;
                break;
        }
        return url;
    }

    /**
     * Returns null instead of throwing for ordinary failures: a null decode result, an
     * IOException, or a reset that fails because the bounds pass read past the mark. An
     * OutOfMemoryError is the one case that escapes, wrapped in a after a System.gc() request.
     */
    public final g b(final InputStream pTileInputStream) throws a {
        try {
            int imageSize = f;
            if (pTileInputStream.markSupported()) {
                // The 1 MiB read limit lets reset() rewind after the bounds-only pass; reading
                // beyond it may make reset fail, which ends in the generic catch.
                pTileInputStream.mark(1024 * 1024);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(pTileInputStream, null, options);
                // Only the height is read, so the reuse bitmap requested below is square: a
                // 256-wide, 512-high image asks for 512 by 512.
                imageSize = options.outHeight;
                pTileInputStream.reset();
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks org.osmdroid.tileprovider.a.c.b for an imageSize by imageSize bitmap to offer
            // as inBitmap.
            options.inBitmap = org.osmdroid.tileprovider.a.c.b(imageSize, imageSize);
            options.inSampleSize = 1;
            options.inMutable = true;
            final Bitmap bitmap = BitmapFactory.decodeStream(pTileInputStream, null, options);
            if (bitmap != null) {
                return new g(bitmap);
            }
        } catch (final OutOfMemoryError e) {
            System.gc();
            throw new a(e);
        } catch (final Exception ignored) {
        }
        return null;
    }

    public final String e() {
        return c;
    }

    /**
     * Both branches return c, the first directly and the second through e().
     */
    @Override
    public String toString() {
        switch (j) {
            case 2:
                return c;
            default:
                return e();
        }

    }

    /**
     * Unlike d(), uses the fixed base c, inserts a slash after it, puts the i.d result before the
     * i.e result and appends d whatever j holds; with c "B", d ".png" and zoom 3 the result reads
     * B/3/…/….png.
     */
    public final String c(final long pMapTileIndex) {
        final int zoom = (int) (pMapTileIndex >> 58);
        final int x = i.d(pMapTileIndex);
        final int y = i.e(pMapTileIndex);
        final StringBuilder url = new StringBuilder(c).append('/').append(zoom).append('/')
            .append(x).append('/').append(y).append(d);
        return url.toString();
    }

    /**
     * Leaves j at 0 unless a delegating constructor sets it; the semaphore is created fair, so
     * waiting threads get permits in arrival order.
     */
    public c(final String base, final int minZoom, final int maxZoom, final int tileSize,
             final String imageFilenameEnding, final String[] baseUrl,
             final n policy, final byte unused) {
        this.c = base;
        this.a_3 = minZoom;
        this.b = maxZoom;
        this.f = tileSize;
        this.d = imageFilenameEnding;
        this.g = baseUrl;
        this.i_2 = policy;

        if (policy.a > 0) {
            h = new Semaphore(policy.a, true);
        } else {
            h = null;
        }
    }

    /**
     * Sets mode 2 after delegating, so d() takes the branch that appends the extension d.
     */
    public c(final String base, final int minZoom, final int maxZoom, final int tileSize,
             final String imageFilenameEnding, final String[] baseUrl, final n policy) {
        this(base, minZoom, maxZoom, tileSize, imageFilenameEnding, baseUrl, policy, (byte) 0);
        j = 2;
    }

    /**
     * Takes an explicit url mode and builds with a fresh n(0, 0) in place of a caller's policy.
     */
    public c(final String base, final int minZoom, final int maxZoom, final int tileSize,
             final String imageFilenameEnding, final String[] baseUrl, int urlMode) {
        this(base, minZoom, maxZoom, tileSize, imageFilenameEnding, baseUrl, new n(0, 0), (byte) 0);
        this.j = urlMode;
    }

}
