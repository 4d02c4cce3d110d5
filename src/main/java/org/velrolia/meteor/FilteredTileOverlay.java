/*
 * Draws osmdroid map tiles with bitmap filtering and antialiasing turned on, so tiles scaled
 * between zoom levels look smoothed rather than blocky; all other drawing is left to TilesOverlay.
 */
package org.velrolia.meteor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class FilteredTileOverlay extends org.osmdroid.views.overlay.TilesOverlay {
    public FilteredTileOverlay(final org.osmdroid.tileprovider.MapTileProviderBase tileProvider, final android.content.Context context, final boolean bHorizontalWrap, final boolean bVerticalWrap) {
        super(tileProvider, context, bHorizontalWrap, bVerticalWrap);
    }

    @Override
    protected final void onTileReadyToDraw(final Canvas pCanvas, final Drawable pTile, final Rect pDestRect) {
        // Every tile must be a BitmapDrawable; any other Drawable makes this cast throw
        // ClassCastException.
        BitmapDrawable b = ((BitmapDrawable) pTile);
        b.setFilterBitmap(true);
        b.setAntiAlias(true);
        super.onTileReadyToDraw(pCanvas, pTile, pDestRect);
    }
}
