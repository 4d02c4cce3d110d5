/*
 * A focusable vertical track drawing one thumb at a height given by fraction, 0 at the top and 1
 * at the bottom of the padded area. Dragging the thumb or pressing up and down keys changes
 * fraction, and those user changes set the zoom on the listener's Meteor mapView, while
 * setProgress moves the thumb without zooming. The thumb comes from the first attribute of
 * ResIds.viewIds, and all measuring, drawing and hit testing rest on its intrinsic size.
 */
package org.velrolia.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;


import org.velrolia.meteor.LocationConsumer;
import org.velrolia.meteor.MeteorConstants;
import org.velrolia.meteor.ResIds;

public class VerticalSlider extends View {
    /**
     * Kept between 0 and 1 by setFraction.
     */
    public float fraction;
    public final Rect touchRect;
    /**
     * Gap between the thumb top and the finger at ACTION_DOWN, null when no drag is under way; it
     * stops the thumb jumping to the finger.
     */
    public Integer dragOffset;
    public Drawable thumb;
    public SliderProgressListener listener;

    public VerticalSlider(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.fraction = 0.0f;
        this.touchRect = new Rect();
        this.dragOffset = null;
        this.setFocusable(true);
        this.getResources().getDisplayMetrics();
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(attributeSet, ResIds.viewIds, 0, 0);
            this.thumb = androidx.core.content.ContextCompat.getDrawable(this.getContext(), obtainStyledAttributes.getResourceId(0, 0));
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Usable height 300 and thumb 40 leave 260 of travel, so fraction 0.5 puts the thumb top 130
     * below the top padding.
     */
    private int getCurrentTop() {
        return Math.round(((float)this.getScrollableHeight()) * this.fraction);
    }

    private int getScrollableHeight() {
        return this.getUsableHeight() - this.thumb.getIntrinsicHeight();
    }

    private int getUsableHeight() {
        return this.getHeight() - this.getPaddingBottom() - this.getPaddingTop();
    }

    /**
     * b marks a user change; only then is the zoom set to radarStep + fraction × (radarDuration −
     * radarStep), so 0 gives radarStep and 1 gives radarDuration. The listener must be a
     * LocationConsumer for the cast.
     */
    public final void setFraction(float fraction, boolean b) {
        this.fraction = fraction;
        if (this.fraction < 0.0f) {
            this.fraction = 0.0f;
        }
        else if (this.fraction > 1.0f) {
            this.fraction = 1.0f;
        }
        this.invalidate();
        if (b && this.listener != null) {
            final float fraction2 = this.fraction;
            final SliderProgressListener listener = this.listener;
            final float radarDuration = MeteorConstants.radarDuration;
            final float radarStep = MeteorConstants.radarStep;
            final LocationConsumer locationConsumer = (LocationConsumer)listener;
            locationConsumer.meteor.mapView.getController().setZoom((double) (radarDuration - radarStep) * fraction2 + radarStep);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate((float)this.getPaddingLeft(), (float)(this.getPaddingTop() + this.getCurrentTop()));
        this.thumb.setBounds(0, 0, this.thumb.getIntrinsicWidth(), this.thumb.getIntrinsicHeight());
        this.thumb.draw(canvas);
        canvas.restore();
    }

    /**
     * Keycodes 20 and 19 are DPAD_DOWN and DPAD_UP; each press moves 0.02, about 50 presses across
     * the range, and at either end the key goes to View's own handling.
     */
    @Override
    public final boolean onKeyDown(int n, KeyEvent keyEvent) {
        if (n == 20) {
            if (this.fraction < 1.0f) {
                this.setFraction(this.fraction + 0.02f, true);
                return true;
            }
        }
        else if (n == 19 && this.fraction > 0.0f) {
            this.setFraction(this.fraction - 0.02f, true);
            return true;
        }
        return super.onKeyDown(n, keyEvent);
    }

    /**
     * Height follows the parent's spec through getDefaultSize; width is the given size when the
     * mode is EXACTLY (1073741824), otherwise thumb width plus side padding, at least the
     * suggested minimum.
     */
    @Override
    public final void onMeasure(int n, int n2) {
        final int defaultSize = getDefaultSize(this.getSuggestedMinimumHeight(), n2);
        final int n3 = this.getPaddingLeft() + this.thumb.getIntrinsicWidth();
        final int n4 = n3 + this.getPaddingRight();
        final int mode = View.MeasureSpec.getMode(n);
        final int size = View.MeasureSpec.getSize(n);
        int minimumWidth;
        if (mode != 1073741824) {
            minimumWidth = Math.max(n4, this.getSuggestedMinimumWidth());
        } else {
            minimumWidth = size;
        }
        this.setMeasuredDimension(minimumWidth, defaultSize);
    }

    /**
     * While enabled every event returns true so the gesture stays here; a drag starts only when
     * ACTION_DOWN (0) lands on the thumb, ACTION_MOVE (2) follows it and ACTION_UP (1) ends it.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.isEnabled()) {
            return false;
        }
        final int round = Math.round(motionEvent.getY());
        final int round2 = Math.round(motionEvent.getX());
        switch (motionEvent.getActionMasked()) {
            case 0: {
                final int paddingLeft = this.getPaddingLeft();
                final int currentTop = this.getCurrentTop();
                final int paddingTop = this.getPaddingTop();
                final int intrinsicWidth = this.getPaddingLeft() + this.thumb.getIntrinsicWidth();
                final int currentTop2 = this.getCurrentTop();
                final int paddingTop2 = this.getPaddingTop();
                final int intrinsicHeight = this.thumb.getIntrinsicHeight();
                this.touchRect.set(paddingLeft, currentTop + paddingTop, intrinsicWidth, currentTop2 + paddingTop2 + intrinsicHeight);
                if (this.touchRect.contains(round2, round)) {
                    this.dragOffset = round - this.touchRect.top;
                    break;
                }
                break;
            }
            case 1: {
                this.dragOffset = null;
                break;
            }
            case 2: {
                if (this.dragOffset != null) {
                    // Finger y minus grab offset and top padding is the new thumb top, divided by
                    // the travel: y 148, offset 10, padding 8 and travel 260 give 130 / 260 = 0.5.
                    this.setFraction((float) (round - this.dragOffset - this.getPaddingTop()) / this.getScrollableHeight(), true);
                    break;
                }
                break;
            }
        }
        return true;
    }

    public void setOnSliderProgressChangeListener(final SliderProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false moves the thumb without touching the zoom.
     */
    public void setProgress(final float fraction) {
        this.setFraction(fraction, false);
    }
}
