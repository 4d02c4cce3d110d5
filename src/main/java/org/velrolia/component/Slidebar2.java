/*
 * A horizontal strip of equal-width cells grouped into parts, where touching an enabled cell
 * selects it. setMax builds one ImageView per cell tagged with its part index, while enabledParts
 * and progress are indexed by cell, not part, and updateChildBackgrounds redraws every cell from
 * them. A touch selection sets lastStatus on MeteorManager and asks the listener's Meteor to show
 * the frame time; setProgress changes only the highlight.
 */
package org.velrolia.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.meteor.LocationConsumer;
import org.velrolia.meteor.Meteor;
import org.velrolia.meteor.MeteorManager;
import org.velrolia.meteor.R;

public class Slidebar2 extends LinearLayout {
    /**
     * One flag per cell, all false after setMax, so no cell responds to touch until setEnabled is
     * called for it.
     */
    public boolean[] enabledParts;
    public SlidebarListener listener;
    /**
     * Cell counts per part; {10, 5} makes 15 cells, cells 0 to 9 in part 0 and 10 to 14 in part 1.
     */
    public int[] partSizes;

    public final float density;
    public final Rect tmpRect;
    public int progress;

    public Slidebar2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.density = getResources().getDisplayMetrics().density;
        this.tmpRect = new Rect();
        this.progress = -1;
        // 0 is LinearLayout.HORIZONTAL; the strip starts with parts of 10 and 5 cells.
        setOrientation(0);
        setMax(10, 5);
    }

    /**
     * Part 0 uses the reality frame color and later parts the future color; enabled cells get
     * alpha 0xff and disabled ones 0x60, and only the selected cell is filled with the stroke
     * color. Insets of 2 dp sideways and 4 dp vertically leave gaps between cells.
     */
    public final InsetDrawable createPartDrawable(int part, boolean enabled, boolean selected) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dpToPx(3.0f));
        int strokeWidth = dpToPx(1.0f);
        gradientDrawable.setColor(0);
        int color = getResources().getColor(R.color.bar_frame_reality);
        if (part > 0) {
            color = getResources().getColor(R.color.bar_frame_future);
        }
        if (enabled) {
            color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0xff);
        } else {
            color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x60);
        }
        gradientDrawable.setStroke(strokeWidth, color);
        if (selected) {
            gradientDrawable.setColor(color);
        }
        return new InsetDrawable(gradientDrawable, dpToPx(2.0f), dpToPx(4.0f), dpToPx(2.0f), dpToPx(4.0f));
    }

    /**
     * Never below 1 px, so a 1 dp stroke stays visible: density 0.75 gives 0.75, raised to 1;
     * density 2.625 times 3 dp gives 7.875, rounded to 8.
     */
    public final int dpToPx(float f) {
        float f2 = this.density * f;
        if (f2 < 1.0f) {
            return 1;
        }
        return Math.round(f2);
    }

    /**
     * n is a cell index; a value matching no cell, such as -1, leaves every cell unhighlighted.
     */
    public final synchronized void selectPart(int n, boolean fromUser) {
        this.progress = n;
        updateChildBackgrounds();
        if (this.listener != null) {
            // The listener must be a LocationConsumer, or this cast throws.
            LocationConsumer locationConsumer = (LocationConsumer) this.listener;
            int m = n;
            if (fromUser) {
                SimpleDateFormat timeFormat = Meteor.TIME_FORMAT;
                Meteor meteor = locationConsumer.meteor;
                MeteorManager singleton = MeteorManager.getInstance(meteor);
                singleton.lastStatus = m;
                meteor.showFrameTime();
            }
        }
    }

    /**
     * Finds each cell's part from running totals of partSizes: with {10, 5}, cell 12 is not below
     * 10, so part becomes 1, then is below 15 and stops at part 1.
     */
    public final void updateChildBackgrounds() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            int[] iArr = this.partSizes;
            int part = 0;
            int x = 0;
            for (int i2 : iArr) {
                x += i2;
                if (i < x) {
                    break;
                }
                part++;
            }
            boolean selected = i == this.progress;
            childAt.setBackground(createPartDrawable(part, this.enabledParts[i], selected));
        }
    }

    /**
     * Takes every touch for the whole strip, so children never receive events; each event over a
     * new enabled cell selects it, which gives drag-to-select. The scroll offset is added because
     * hit rects are in the parent's content coordinates.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX() + ((float) getScrollX());
        for (int i2 = getChildCount() - 1; i2 >= 0; i2--) {
            View childAt = getChildAt(i2);
            Rect rect = this.tmpRect;
            childAt.getHitRect(rect);
            if (((float) rect.left) <= x && x < ((float) rect.right) && i2 != this.progress && this.enabledParts[i2]) {
                selectPart(i2, true);
            }
        }
        // Action 1 is ACTION_UP, so one click_slider event is logged per lifted finger while a
        // listener is set, whether or not the selection changed.
        if (event.getAction() == 1 && this.listener != null) {
            EventDispatcher.logEventParam(CommonEventTypes.click_slider, null, null);
        }
        return true;
    }

    public int getPartCount() {
        if (this.partSizes == null) {
            return 0;
        }
        return this.partSizes.length;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setDisabled(int part) {
        this.enabledParts[part] = false;
        updateChildBackgrounds();
    }

    public void setEnabled(int part) {
        this.enabledParts[part] = true;
        updateChildBackgrounds();
    }

    public void setListener(SlidebarListener slidebarListener) {
        this.listener = slidebarListener;
    }

    /**
     * Resets the selection to -1 and replaces all cells, and the new enabledParts sized to the
     * total cell count starts all false.
     */
    public void setMax(int... partSizes) {
        this.partSizes = partSizes;
        this.progress = -1;
        removeAllViews();
        int n = 0;
        int n2 = 0;
        for (int n3 : partSizes) {
            n += n3;
            for (int i = 0; i < n3; ++i) {
                final ImageView view = new ImageView(getContext());
                view.setBackground(createPartDrawable(n2, false, false));
                final LayoutParams layoutParams = new LayoutParams(-1, -1, 1.0f);
                view.setTag((Object) n2);
                this.addView(view, layoutParams);
            }
            ++n2;
        }
        this.enabledParts = new boolean[n];
    }

    public synchronized void setProgress(int part) {
        selectPart(part, false);
    }
}
