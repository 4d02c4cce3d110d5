package org.velrolia.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import org.velrolia.pikolo.listeners.PikoloListener;

/**
 * Colour picker of four concentric arcs: hue (outer), saturation, lightness and alpha (inner).
 * Dragging an arc's indicator changes that component and reports the colour to the listener.
 */
public class HSLAColorPicker extends View {
    public static final int HUE = 0;
    public static final int SATURATION = 1;
    public static final int LIGHTNESS = 2;
    public static final int ALPHA = 3;

    /**
     * Hue, saturation, lightness and alpha, each as a fraction 0..1.
     */
    public final float[] hsla = {0f, 1f, 0.5f, 1f};
    public final ArcConfig arcConfig;
    public PikoloListener listener;
    public int dragged = -1;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public HSLAColorPicker(Context context) {
        this(context, null);
    }

    public HSLAColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        arcConfig = new ArcConfig(14 * dp, 1 * dp, 9 * dp, 2 * dp, Color.GRAY, Color.WHITE, Color.TRANSPARENT, 300f, 4 * dp);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcConfig.arcWidth);
        indicatorPaint.setStrokeWidth(arcConfig.indicatorStrokeWidth);
    }

    public void setColorSelectionListener(PikoloListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsla[0] = hsl[0] / 360f;
        hsla[1] = hsl[1];
        hsla[2] = hsl[2];
        hsla[3] = Color.alpha(color) / 255f;
        invalidate();
    }

    public int getColor() {
        return toColor(hsla);
    }

    public static int toColor(float[] c) {
        int color = ColorUtils.HSLToColor(new float[]{c[0] * 360f, c[1], c[2]});
        return ColorUtils.setAlphaComponent(color, Math.round(c[3] * 255f));
    }

    /**
     * The colour drawn along an arc at fraction f, the other components kept; only the alpha arc
     * is translucent.
     */
    public int colorAt(int component, float f) {
        float[] c = hsla.clone();
        c[3] = 1f;
        c[component] = f;
        return toColor(c);
    }

    public float radius(int component) {
        float outer = Math.min(getWidth(), getHeight()) / 2f - arcConfig.indicatorRadius - arcConfig.indicatorStrokeWidth;
        return outer - component * (arcConfig.arcWidth + arcConfig.radiusOffset);
    }

    /**
     * Arcs open at the bottom: they start at startAngle() and sweep arcLength degrees clockwise.
     */
    public float startAngle() {
        return 90f + (360f - arcConfig.arcLength) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int steps = 60;
        float sweep = arcConfig.arcLength / steps;
        for (int k = HUE; k <= ALPHA; k++) {
            float r = radius(k);
            if (r <= 0) {
                continue;
            }
            oval.set(cx - r, cy - r, cx + r, cy + r);
            for (int i = 0; i < steps; i++) {
                arcPaint.setColor(colorAt(k, (i + 0.5f) / steps));
                canvas.drawArc(oval, startAngle() + i * sweep, sweep + 0.5f, false, arcPaint);
            }
            double angle = Math.toRadians(startAngle() + hsla[k] * arcConfig.arcLength);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(colorAt(k, hsla[k]));
            canvas.drawCircle(x, y, arcConfig.indicatorRadius, indicatorPaint);
            indicatorPaint.setStyle(Paint.Style.STROKE);
            indicatorPaint.setColor(arcConfig.indicatorStrokeColor);
            canvas.drawCircle(x, y, arcConfig.indicatorRadius, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float d = (float) Math.hypot(dx, dy);
                dragged = -1;
                for (int k = HUE; k <= ALPHA; k++) {
                    if (Math.abs(d - radius(k)) <= arcConfig.arcWidth / 2f + arcConfig.radiusOffset / 2f) {
                        dragged = k;
                    }
                }
                if (dragged < 0) {
                    return false;
                }
                if (listener != null) {
                    listener.onSelectionStarted();
                }
                // fall through: the touch point also sets the value
            case MotionEvent.ACTION_MOVE:
                if (dragged < 0) {
                    return false;
                }
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle();
                while (angle < 0) {
                    angle += 360f;
                }
                // In the gap below the arcs the nearer end is taken.
                hsla[dragged] = angle > arcConfig.arcLength
                        ? (angle - arcConfig.arcLength < (360f - arcConfig.arcLength) / 2f ? 1f : 0f)
                        : angle / arcConfig.arcLength;
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(getColor());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged >= 0 && listener != null) {
                    listener.onSelectionFinished();
                }
                dragged = -1;
                return true;
            default:
                return dragged >= 0;
        }
    }
}
