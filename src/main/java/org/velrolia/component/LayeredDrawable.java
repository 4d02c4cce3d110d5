package org.velrolia.component;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The named paths of a vector drawable resource, each painted with the PaintStyle set for its name.
 * Paths without a style are not drawn.
 */
public class LayeredDrawable extends PaintedDrawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public final List<String> names = new ArrayList<>();
    public final List<Path> paths = new ArrayList<>();
    public final Map<String, PaintStyle> styles = new HashMap<>();
    public float viewportWidth = 24;
    public float viewportHeight = 24;
    public int intrinsicWidth;
    public int intrinsicHeight;

    public LayeredDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public static LayeredDrawable fromResource(Resources res, int drawableId) {
        LayeredDrawable d = new LayeredDrawable();
        try (XmlResourceParser parser = res.getXml(drawableId)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    TypedArray a = res.obtainAttributes(parser, new int[]{android.R.attr.height, android.R.attr.width});
                    d.intrinsicHeight = a.getDimensionPixelSize(0, 0);
                    d.intrinsicWidth = a.getDimensionPixelSize(1, 0);
                    a.recycle();
                    d.viewportWidth = parser.getAttributeFloatValue(ANDROID, "viewportWidth", 24);
                    d.viewportHeight = parser.getAttributeFloatValue(ANDROID, "viewportHeight", 24);
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(ANDROID, "pathData");
                    if (data != null) {
                        d.names.add(parser.getAttributeValue(ANDROID, "name"));
                        d.paths.add(PathParser.createPathFromPathData(data));
                    }
                }
            }
        } catch (Exception ex) {
            throw new Resources.NotFoundException("Bad vector drawable " + drawableId + ": " + ex);
        }
        return d;
    }

    public void setStyle(String name, PaintStyle style) {
        styles.put(name, style);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Matrix m = new Matrix();
        m.setScale(b.width() / viewportWidth, b.height() / viewportHeight);
        m.postTranslate(b.left, b.top);
        Path p = new Path();
        for (int i = 0; i < paths.size(); i++) {
            PaintStyle s = styles.get(names.get(i));
            if (s == null) {
                continue;
            }
            paths.get(i).transform(m, p);
            paint.clearShadowLayer();
            if (s.shadowColor != 0 && s.shadowRadius > 0) {
                paint.setShadowLayer(s.shadowRadius, 0, 0, s.shadowColor);
            }
            if (s.fillColor != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(s.fillColor);
                canvas.drawPath(p, paint);
            }
            if (s.strokeColor != 0 && s.strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(s.strokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(s.strokeColor);
                canvas.drawPath(p, paint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }
}
