package org.velrolia.component;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Fills its oval bounds with paint (whose shader tiles a checkerboard), as a backdrop for
 * translucent colours.
 */
public class CheckerboardDrawable extends PaintedDrawable {
    public RectF bounds;

    @Override
    public void draw(Canvas canvas) {
        bounds.set(getBounds());
        canvas.drawOval(bounds, paint);
    }
}
