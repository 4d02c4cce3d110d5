/*
 * Custom view that draws dashed lines crossing at the centre of one cell of a grid, out to all
 * four edges, with a filled arrowhead at each edge. The grid size and the chosen cell come from
 * "x,y" strings in the styled attributes, and the colour and line width come from attributes too.
 * The setters change these later.
 */
package org.velrolia.meteor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class WidgetPositionView extends View
{

    /**
     * Grid size in cells; onDraw divides the view size by it.
     */
    public final Point referenceSize;
    public final Path arrowPath;
    public final Paint strokePaint;
    public final Paint fillPaint;
    /**
     * Cell column and row counted from 1; onDraw places the crossing at that cell's centre.
     */
    public Point position;

    public WidgetPositionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Indexes used below are positions in ResIds.positionViewAttrs, not attribute ids.
        TypedArray a = context.obtainStyledAttributes(
                attrs, ResIds.positionViewAttrs, 0, 0);

        String refSize = a.getString(0);
        String posSize = a.getString(6);

        referenceSize = parsePoint(refSize);
        position = parsePoint(posSize);

        int lineColor = a.getColor(4, Color.GREEN);
        float lineSize = a.getDimension(5, 1);

        a.getDimension(2, 1);
        a.getColor(1, Color.WHITE);
        // The TypedArray must not be read after recycle.
        a.recycle();

        strokePaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        // Dashes and gaps of 3 dp each.
        float[] intervals = new float[]{3 * displayMetrics.density, 3 * displayMetrics.density};
        final PathEffect effect = new DashPathEffect(intervals, 0);

        strokePaint.setPathEffect(effect);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        // These setters touch only the paints, so calling them before arrowPath exists is fine.
        setPositionWidth(lineSize);
        setPositionColor(lineColor);
        // Built at the origin pointing along +x: a triangle whose base runs on the y axis from -2
        // dp to 2 dp, with its tip 4 dp out at (4 dp, 0).
        arrowPath = new Path();
        arrowPath.rLineTo(0, 2 * displayMetrics.density);
        arrowPath.rLineTo(4 * displayMetrics.density, -2 * displayMetrics.density);
        arrowPath.rLineTo(-4 * displayMetrics.density, -2 * displayMetrics.density);
        arrowPath.rLineTo(0, -2 * displayMetrics.density);
        arrowPath.close();
    }

    /**
     * Parses the first two comma-separated parts as integers. Example: " 4, 3" gives (4, 3), while
     * null or "5" gives null. A part that is not an integer throws NumberFormatException.
     */
    public static Point parsePoint(String sPoint)
    {
        if (sPoint != null)
        {
            String[] pts = sPoint.split(",");
            if (pts.length > 1)
            {
                return new Point(Integer.parseInt(pts[0].trim()), Integer.parseInt(pts[1].trim()));
            }
        }
        return null;
    }

    @Override
    public final void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        // Both points must be set, since a null would throw here. Example: width 400 with
        // referenceSize.x 4 gives stepX 100, and position.x 2 puts the vertical line at 150.
        float stepX = (float) getWidth() / (float) referenceSize.x;
        float stepY = (float) getHeight() / (float) referenceSize.y;

        float px = position.x * stepX - stepX / 2f;
        float py = position.y * stepY - stepY / 2f;

        final Paint paint = strokePaint;

        // Lines run from the crossing to the top, right, bottom and left edges.
        canvas.drawLine(px, py, px, 0, paint);
        canvas.drawLine(px, py, getWidth(), py, paint);
        canvas.drawLine(px, py, px, getHeight(), paint);

        canvas.drawLine(px, py, 0, py, paint);

        canvas.save();
        // Each arrow is moved to an edge and rotated to point into the view: unrotated at the
        // left, 180 at the right, 90 at the top pointing down, and -90 at the bottom pointing up.
        canvas.translate(0, py);
        canvas.drawPath(arrowPath, fillPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(getWidth(), py);
        canvas.rotate(180);
        canvas.drawPath(arrowPath, fillPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(px, 0);
        canvas.rotate(90);
        canvas.drawPath(arrowPath, fillPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(px, getHeight());
        canvas.rotate(-90);
        canvas.drawPath(arrowPath, fillPaint);
        canvas.restore();

    }

    /**
     * Does not invalidate, so the new cell shows only after the next redraw.
     */
    public void setPosition(Point point)
    {
        this.position = point;
    }

    /**
     * Colours both the lines and the arrows; like setPosition, it needs a redraw to show.
     */
    public void setPositionColor(int i)
    {
        strokePaint.setColor(i);
        fillPaint.setColor(i);
    }

    public void setPositionWidth(float f)
    {
        strokePaint.setStrokeWidth(f);
    }

}
