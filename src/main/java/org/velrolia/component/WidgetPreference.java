/*
 * A preference row with the pref_widget_circle layout whose myWidget image, when present, shows a
 * filled oval in color, which is white unless changed.
 */
package org.velrolia.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import org.velrolia.meteor.R;

public class WidgetPreference extends Preference {
    public AppCompatImageView widgetView;
    public int color = Color.WHITE;

    public WidgetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_widget_circle);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        widgetView = (AppCompatImageView) holder.findViewById(R.id.myWidget);
        if (widgetView == null) {
            return;
        }
        // A new drawable is built on each bind, so a changed color shows only once the row is
        // bound again.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(this.color);
        widgetView.setImageDrawable(drawable);
    }
}
