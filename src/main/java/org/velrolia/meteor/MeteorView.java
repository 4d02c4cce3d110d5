/*
 * Draws the user's location marker over an osmdroid map: a glow, a white disc and a pulsing
 * coloured dot, an arc for the smoothed heading, and an expanding ring after a centring animation
 * starts. MeteorOverlay supplies the pixel offset during the map's own draw. setHeading feeds
 * compass values through a five-sample moving average held in SmoothingState. onDraw reschedules
 * itself through a handler, so the pulse keeps animating while the view is shown. Timing comes
 * from SystemClock.elapsedRealtime, and animationStart marks when the ring begins.
 */
package org.velrolia.meteor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import org.osmdroid.util.GeoPoint;

public final class MeteorView extends View {

    /**
     * Heading changes smaller than this many degrees do not replace the stored heading or trigger
     * a redraw.
     */
    public final int headingTolerance = 5;
    public int fgColor = Color.RED;
    public final MeteorOverlay mapOverlay;
    public final RectF pointRect = new RectF();
    public final Point offset = new Point();
    public final Paint pointPaint, arrowPaint, centerPaint;
    /**
     * Null means no heading is known, and onDraw then skips the arc.
     */
    public Float heading = null;
    public final Handler handler;
    public final MeteorRunnable redrawTask;
    public final SmoothingState six;
    public final Paint mGlowPaint;
    public final int animationPeriod, centerDuration;
    public final DisplayMetrics mDisplayMetrics;

    /**
     * Elapsed-realtime milliseconds at which the ring starts. With the initial 0 the difference
     * equals device uptime, normally far beyond centerDuration, so no ring is drawn.
     */
    public long animationStart = 0;

    public org.osmdroid.views.Projection mapView;
    public GeoPoint location;

    /**
     * Returns ring progress from 0 to 1 over centerDuration milliseconds after animationStart, or
     * null before the start or after it ends. For example, 250 ms after the start gives 250 / 1000
     * = 0.25.
     */
    private Float getAnimationCenterState() {
        long diff = SystemClock.elapsedRealtime() - animationStart;
        return diff > centerDuration || diff < 0 ? null : (float) diff / centerDuration;
    }

    /**
     * Produces a triangle wave over animationPeriod. With 2000 ms, a time of 500 gives 0.5, 1000
     * gives 1, and 1500 gives 2 - 1.5 = 0.5, so the value rises and falls between 0 and 1.
     */
    private float getAnimationState() {
        long time = SystemClock.elapsedRealtime() % animationPeriod;
        float animationState = ((float) time) / ((float) (animationPeriod / 2));

        return animationState <= 1 ? animationState : 2 - animationState;
    }


    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
    }

    public MeteorView(Meteor context) {
        super(context);
        this.mapOverlay = new MeteorOverlay(this);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The handler is bound to the constructing thread's looper, so the posted redraws run on
        // that thread.
        this.handler = new Handler(Looper.myLooper());
        this.redrawTask = new MeteorRunnable(this, 6);
        six = new SmoothingState();
        six.sumSin = 0;
        six.sumCos = 0;
        six.index = 0;
        // Five-slot buffers start at zero. Zero entries add nothing to the sums, so the first
        // reading alone sets the averaged direction.
        six.sinBuffer = new double[5];
        six.cosBuffer = new double[5];

        for (int i = 0; i < 5; i++) {
            six.sinBuffer[i] = 0;
            six.cosBuffer[i] = 0;
        }

        animationStart = 0;
        animationPeriod = 2000;
        centerDuration = 1000;

        mDisplayMetrics = context.getResources().getDisplayMetrics();
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(mDisplayMetrics.density);

        // Half of this distance is the gradient radius, matching the 22 dp glow oval drawn in
        // onDraw. The colour stays solid to half the radius, then fades to transparent.
        float mGlowDistance = 22f * mDisplayMetrics.density;
        mGlowPaint = new Paint();
        mGlowPaint.setAntiAlias(true);
        // semi-transparent black glow under the location point
        int color = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.BLACK, 90);

        // The gradient is centred at the origin because onDraw translates the canvas to the marker
        // position before drawing.
        Shader shader = new RadialGradient(0, 0, mGlowDistance / 2, new int[] { color, color, 0 }, new float[] { 0f, 0.5f, 1f }, Shader.TileMode.CLAMP);
        mGlowPaint.setShader(shader);
    }

    public GeoPoint getLocation() {
        return location;
    }

    // Heading is smoothed as a moving average of unit vectors; changes within the tolerance are ignored.
    public final void setHeading(Double value) {
        // A null value clears the heading at once and bypasses the buffers, which keep their
        // earlier samples.
        if (value == null) {
            heading = null;
            invalidate();
            return;
        }
        double dValue = value.doubleValue();
        // The outgoing sample's contribution is subtracted before its slot is overwritten, so the
        // sums always cover the last five readings.
        six.sumSin -= six.sinBuffer[six.index];
        six.sumCos -= six.cosBuffer[six.index];

        double rad = Math.toRadians(dValue);
        double sin = Math.sin(rad);
        double cos = Math.cos(rad);

        six.sinBuffer[six.index] = sin;
        six.cosBuffer[six.index] = cos;

        six.sumSin += sin;
        six.sumCos += cos;

        six.index++;
        if (six.index == 5) {
            six.index = 0;
        }

        // atan2 of the summed unit vectors gives the mean direction in -180..180 degrees across
        // the wrap-around. For example, readings of 350 and 10 sum to a vector pointing at 0, not
        // 180.
        rad = Math.atan2(six.sumSin, six.sumCos);
        float decimalValue = (float) Math.toDegrees(rad);

        // The heading is replaced only when the new mean differs by at least the tolerance. With a
        // stored heading of 10, a mean of 14 is ignored but 15 is applied.
        if (heading == null || (((float) decimalValue - headingTolerance) >= (float) heading || (headingTolerance + (float) decimalValue) <=
                (float) heading)) {

            heading = (float) decimalValue;
            invalidate();
        }

    }

    /**
     * Sets pointRect to a square of the given dp size centred on the origin. For example, 10 dp at
     * density 2 gives -10..10 px.
     */
    private void setPointRect(float size) {
        size *= mDisplayMetrics.density;
        pointRect.left = pointRect.top = -(size / 2f);
        pointRect.bottom = pointRect.right = -(size / 2f) + size;
    }

    public org.osmdroid.views.overlay.Overlay getMapOverlay() {
        return mapOverlay;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        // Everything after this is drawn relative to the marker's pixel position supplied by the
        // overlay.
        canvas.translate(offset.x, offset.y);

        float size;
        size = 22f;
        setPointRect(size);
        canvas.drawOval(pointRect, mGlowPaint);
        size = 15f;
        setPointRect(size);
        pointPaint.setColor(Color.WHITE);
        canvas.drawOval(pointRect, pointPaint);
        float animationState = getAnimationState();
        // The pulsing dot's diameter swings between 8.5 and 11.5 dp as the animation state goes
        // from 0 to 1.
        size = (animationState * 0.3f + 0.85f) * 10f;
        setPointRect(size);
        pointPaint.setColor(fgColor);
        canvas.drawOval(pointRect, pointPaint);

        Float heading = this.heading;
        if (heading != null) {
            // The 90-degree arc starts at the rotated zero angle, so its middle sits at heading -
            // 90 in canvas angles. For heading 0 the arc spans -135..-45 and is centred straight
            // up.
            float vector = (heading - 135f) % 360;
            canvas.save();
            canvas.rotate(vector);

            float radius = 15f * mDisplayMetrics.density;
            RectF arcRect = new RectF(-radius, -radius, radius, radius);
            Paint paint = arrowPaint;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);

            int COLOR_LIGHT = Color.WHITE;
            int COLOR_DARK = Color.RED;

            // The arc is drawn twice, a wider light stroke under a narrower dark one, giving the
            // dark arc an outline.
            paint.setColor(COLOR_LIGHT);
            paint.setStrokeWidth(3 * mDisplayMetrics.density);
            canvas.drawArc(arcRect, 0, 90, false, paint);
            paint.setColor(COLOR_DARK);
            paint.setStrokeWidth(2 * mDisplayMetrics.density);
            canvas.drawArc(arcRect, 0, 90, false, paint);
            canvas.restore();
        }

        Float centerState = getAnimationCenterState();
        if (centerState != null) {
            // The ring grows from 0 to 260 dp while its alpha falls from 200 to 0. At halfway it
            // measures 130 dp with alpha 100.
            float centerRadius = 260f * mDisplayMetrics.density;
            setPointRect(centerState * centerRadius);
            int alpha = (int) ((1 - centerState) * 200f);
            centerPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(fgColor, alpha));
            canvas.drawOval(pointRect, centerPaint);
        }
        canvas.restore();

        // Pending redraws are removed first because each onDraw posts again, and otherwise the
        // posts would pile up.
        handler.removeCallbacks(redrawTask);
        // The loop stops while the view is hidden or detached, and the next draw starts it again.
        if (!isShown() || getParent() == null) {
            return;
        }
        long delay = 80L;
        // Redraws come every 5 ms while the ring animates, so it expands smoothly, and every 80 ms
        // otherwise for the pulse.
        handler.postDelayed(redrawTask, getAnimationCenterState() != null ? 5L : delay);
        handler.postDelayed(redrawTask, getAnimationCenterState() != null ? 5L : delay);

    }
}
