package org.velrolia.component;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The radar bitmap stretched over the bounds without filtering, so each radar pixel stays a sharp
 * square dot.
 */
public class RadarDotDrawable extends RadarDrawable {
    public RectF rect;

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }
}
