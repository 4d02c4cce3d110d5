package org.velrolia.component;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The radar bitmap stretched over the bounds with filtering; dynamicFactor (0..1) blurs the edges
 * further, by up to one stretched radar pixel.
 */
public class RadarDrawable extends PaintedDrawable {
    public Bitmap bitmap;
    public float dynamicFactor;

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        float cell = (float) b.width() / bitmap.getWidth();
        paint.setMaskFilter(dynamicFactor > 0 && cell > 0
                ? new BlurMaskFilter(dynamicFactor * cell, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawBitmap(bitmap, null, b, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
