/*
 * Applies a picked background colour to widget settings. onUpdate stores the RGB value in the
 * settings fragment's render parameters and in the preference. If the preference has a view, it
 * shows the colour there as an oval swatch.
 */
package org.velrolia.meteor.databinding;

import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import org.velrolia.component.WidgetPreference;
import org.velrolia.meteor.wg.ColorPickerListener;
import org.velrolia.meteor.wg.WidgetUpdateCallback;

public final class WidgetBackgroundBinding implements WidgetUpdateCallback {
    /**
     * Holds the image view or the ColorPickerListener, depending on the constructor; onUpdate
     * casts it to ColorPickerListener, so onUpdate is only valid on instances built from a
     * listener.
     */
    public final Object host;

    public WidgetBackgroundBinding(FrameLayout frameLayout, AppCompatImageView appCompatImageView) {
        host = appCompatImageView;
    }

    public WidgetBackgroundBinding(ColorPickerListener preference) {
        host = preference;
    }

    @Override
    public final void onUpdate(int rgb) {
        ColorPickerListener listener = (ColorPickerListener) host;
        listener.settingsFragment.widgetConfig.renderParams.bgColor = rgb;
        WidgetPreference bgColor = listener.preference;
        bgColor.color = rgb;
        // Without a bound view the colour is still stored, but nothing is drawn.
        if (bgColor.widgetView == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(bgColor.color);
        bgColor.widgetView.setImageDrawable(drawable);
    }
}
