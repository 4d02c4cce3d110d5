package org.velrolia.meteor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class FilteredTileOverlay extends org.osmdroid.views.overlay.h {
    public FilteredTileOverlay(final org.osmdroid.tileprovider.d tileProvider, final boolean bHorizontalWrap, final boolean bVerticalWrap) {
        super(tileProvider, bHorizontalWrap, bVerticalWrap);
    }

    /**
     * Turns on filtering and anti-aliasing so scaled tiles draw smoothly; every tile must be a
     * BitmapDrawable or the cast throws.
     */
    @Override
    public final void f(final Canvas pCanvas, final Drawable pTile, final Rect pDestRect) {
        BitmapDrawable b = ((BitmapDrawable) pTile);
        b.setFilterBitmap(true);
        b.setAntiAlias(true);
        super.f(pCanvas, pTile, pDestRect);
    }
}
