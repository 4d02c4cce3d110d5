package org.velrolia.meteor.wg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.o;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.r;
import androidx.preference.v;
import androidx.preference.w;

import de.lanremex.FieldWriter;

import org.velrolia.component.AndroSeekBarPreference;
import org.velrolia.component.CheckerboardDrawable;
import org.velrolia.component.WidgetPreference;
import org.velrolia.lib.PermissionHelper;
import org.velrolia.lib.ads.DialogClickListener;
import org.velrolia.meteor.R;
import org.velrolia.meteor.wg.MeteorWidgetManager.MeteorWidgetConfig;
import org.velrolia.meteor.wg.MeteorWidgetManager.Size;
import org.velrolia.pikolo.HSLAColorPicker;

/**
 * Settings screen for one widget. widgetId and widgetConfig come from the fragment arguments in u,
 * and the setup in C reads widgetConfig throughout.
 */
public class WidgetPreferenceFragment extends r {

    public int widgetId;

    public MeteorWidgetConfig widgetConfig;

    /**
     * Opens a picker dialog seeded with color. Only the yes button reaches callback; it is given
     * the picker to read the chosen color.
     */
    public static void showColorDialog(
            WidgetPreferenceFragment fragment, String title, int color, WidgetUpdateCallback callback) {

        LayoutInflater inflater = fragment.J;
        // A null J is filled once here and reused by later calls.
        if (inflater == null) {
            inflater = fragment.x(null);
            fragment.J = inflater;
        }
        // Inflated with no parent, so layout params from the XML root are not applied.
        View layout = inflater.inflate(R.layout.pikolo, null);

        final HSLAColorPicker pikolo = (HSLAColorPicker) layout.findViewById(R.id.colorPicker);

        AppCompatImageView colorImageView = (AppCompatImageView) layout.findViewById(R.id.color);
        // Oval preview of the color. The same drawable goes to the picker listener below, so the
        // preview can follow picks.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);

        colorImageView.setImageDrawable(drawable);
        //a bitmap image filled with a 'checkerboard pattern' to indicate transparency
        Bitmap patternBitmap = BitmapFactory.decodeResource(fragment.k(), R.drawable.transparent);
        CheckerboardDrawable patternDrawable = new CheckerboardDrawable();
        final Paint paint = new Paint();
        patternDrawable.paint = paint;
        patternDrawable.bounds = new RectF();
        paint.setAntiAlias(true);
        // REPEAT on both axes tiles the small bitmap over the whole background, so a translucent
        // color shows the checkerboard through the oval.
        paint
                .setShader(
                        new BitmapShader(
                                patternBitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT));

        //apply the 'checkerboard' pattern to the image background
        colorImageView.setBackgroundDrawable(patternDrawable);

        pikolo.setColorSelectionListener(new FieldWriter(5, drawable));
        pikolo.setColor(color);

        // Sets the preview to the starting color directly rather than relying on the picker to
        // report it.
        drawable.setColor(color);

        // Dialog with the picker view and yes/no buttons
        Context context = fragment.h();
        androidx.appcompat.app.k builder = new androidx.appcompat.app.k(context);
        androidx.appcompat.app.g params = (androidx.appcompat.app.g) builder.b;
        params.d = title;
        params.o = layout;
        // The no button gets a null listener, so cancelling never reaches callback.
        DialogClickListener positiveListener = new DialogClickListener(callback, pikolo);
        Context paramsContext = params.a;
        params.g = paramsContext.getText(android.R.string.yes);
        params.h = positiveListener;
        params.i = paramsContext.getText(android.R.string.no);
        params.j = null;
        builder.d().show();
    }

    @Override
    public final void C(View rootView, Bundle bundle) {
        super.C(rootView, bundle);

        w pm = this.V;
        if (pm == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = G();
        PreferenceScreen screen = (PreferenceScreen) this.V.g;

        // Inflate the widget preferences into the current screen
        pm.d = true;
        v inflaterCls = new v(context, pm);
        PreferenceGroup screen2;
        XmlResourceParser parser = context.getResources().getXml(R.xml.widget_preferences);
        // The parser is closed in finally, so the XML resource is released even when inflation
        // throws.
        try {
            screen2 = inflaterCls.c(parser, screen);
        } finally {
            parser.close();
        }
        Preference preference = (PreferenceScreen) screen2;
        preference.l(pm);
        SharedPreferences.Editor myEditor = (SharedPreferences.Editor) pm.f;
        if (myEditor != null) {
            myEditor.apply();
        }
        pm.d = false;
        PreferenceScreen oldScreen = (PreferenceScreen) this.V.g;
        if (preference != oldScreen) {
            if (oldScreen != null) {
                oldScreen.p();
            }
            w pm2 = this.V;
            pm2.g = preference;
            this.X = true;
            if (this.Y) {
                Handler handler = this.a0;
                // The hasMessages check keeps message 1 from being queued twice.
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }
        // Each key must exist with the cast type. A wrong type throws ClassCastException, and a
        // missing one throws NullPointerException on first use below.
        CheckBoxPreference sizeEnable = (CheckBoxPreference) this.M("pref_widget_size_enable");

        EditTextPreference sizeHeight = (EditTextPreference) this.M("pref_widget_size");

        WidgetPreference fgColor = (WidgetPreference) this.M("pref_widget_fg_color");
        WidgetPreference bgColor = (WidgetPreference) this.M("pref_widget_bg_color");
        ListPreference widgetType = (ListPreference)this.M("pref_widget_type");
        ListPreference radarDot = (ListPreference)this.M("pref_radar_dot");
        ListPreference orientation = (ListPreference)this.M("pref_widget_orientation");
        AndroSeekBarPreference transparency = (AndroSeekBarPreference)this.M("pref_widget_radar_transparency");
        ListPreference lineSize = (ListPreference) this.M("pref_widget_line_width");
        P();

        widgetType.D(widgetConfig.renderParams.type.name());
        radarDot.D(widgetConfig.renderParams.radarDot.name());
        orientation.D(widgetConfig.renderParams.orientation.name());
        // Labels are indexed by enum ordinal, so the array order must follow the enum declaration.
        // A shorter array throws ArrayIndexOutOfBoundsException.
        String orientationName = this.k().getStringArray(R.array.pref_widget_orientation_labels)[widgetConfig.renderParams.orientation.ordinal()];
        orientation.z(orientationName);

        lineSize.D(widgetConfig.renderParams.lineWidth.name());
        lineSize.z(this.k().getStringArray(R.array.pref_widget_line_labels)[widgetConfig.renderParams.lineWidth.ordinal()]);

        // Fraction to percent, truncated: 0.5f gives 50, 0.333f gives 33.
        int savedValue = (int) (widgetConfig.renderParams.radarAlpha * 100);
        transparency.value = savedValue;
        transparency.refresh(false);

        Size preferedSize = widgetConfig.preferedSize;

        sizeEnable.C(preferedSize != null);

        String computedSize;
        // A stored size wins. Otherwise the current widget bounds are shown, or "N/A" when they
        // cannot be measured.
        if (preferedSize != null) {
            computedSize = preferedSize.sizeToString();
        } else {
            o activity = this.e();
            WidgetDimensions dim = WidgetUtils.getWidgetBounds(widgetId, activity);
            Size ndim;
            if (dim != null) {
                ndim = new Size(dim.width, dim.height);
            } else {
                ndim = null;
            }

            if (ndim != null) {
                computedSize = ndim.sizeToString();
            } else {
                computedSize = "N/A";
            }
        }
        sizeHeight.C(computedSize);

        sizeHeight.z(computedSize);

        sizeEnable.e_2 = new WidgetSizeChangeListener(this, sizeHeight, 0);

        widgetType.e_2 = new WidgetEnumChangeListener(this, 0);

        radarDot.e_2 = new WidgetEnumChangeListener(this, 1);

        orientation.e_2 = new WidgetEnumChangeListener(this, 2);

        lineSize.e_2 = new PenSizeChangeListener(this, lineSize);

        orientation.z(this.k().getStringArray(R.array.pref_widget_orientation_labels)[widgetConfig.renderParams.orientation.ordinal()]);

        // Runs the new widgetType and radarDot listeners once with their loaded values, before any
        // user edit.
        widgetType.e_2.i(widgetType, widgetType.V);
        radarDot.e_2.i(radarDot, radarDot.V);

        transparency.e_2 = new WidgetPreferenceChangeListener(this, 1);

        sizeHeight.e_2 = new WidgetSizeChangeListener(this, sizeHeight, 1);

        bgColor.color = widgetConfig.renderParams.bgColor;
        // colorView can be null before the row is shown. The color is still stored, and only the
        // preview is skipped.
        if (bgColor.colorView != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(bgColor.color);
            bgColor.colorView.setImageDrawable(shape);
        }

        fgColor.color = widgetConfig.renderParams.fgColor;
        if (fgColor.colorView != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(fgColor.color);
            fgColor.colorView.setImageDrawable(shape);
        }
        // Index 1 for background, 0 for foreground.
        bgColor.f = new ColorPickerListener(this, bgColor, 1);
        fgColor.f = new ColorPickerListener(this, fgColor, 0);
    }

    @Override
    public final View u(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing ARG_WIDGET_ID gives 0. A missing ARG_WIDGET_CONFIG gives null, which C
        // dereferences.
        Bundle args = this.f;
        this.widgetId = args.getInt("ARG_WIDGET_ID", 0);
        this.widgetConfig = (MeteorWidgetConfig) args.getSerializable("ARG_WIDGET_CONFIG");

        return super.u(inflater, container, savedInstanceState);
    }


    /**
     * Hands the same config object to the host. Any RadarOverlay host is cast to
     * MeteorWidgetSettingsActivity, and any other such host throws ClassCastException.
     */
    public final void syncConfigToActivity() {
        o activity = e();
        if (activity instanceof RadarOverlay) {
            RadarOverlay overlay = (RadarOverlay) activity;
            MeteorWidgetSettingsActivity mwsa = (MeteorWidgetSettingsActivity)overlay;
            mwsa.config = widgetConfig;
        }

    }

    public final void updateFutureToggle() {
        Context context = this.h();
        boolean hasLocationPermission = PermissionHelper.hasLocationPermission(context);
        CheckBoxPreference futurePref = (CheckBoxPreference) this.M("pref_widget_future_enable");
        // The listener is cleared around the C call below and restored after it; keep that order.
        futurePref.e_2 = null;

        if (!hasLocationPermission) {
            // Without the permission, showFuture is switched off
            widgetConfig.renderParams.showFuture = false;
            syncConfigToActivity();
        }

        futurePref.C(widgetConfig.renderParams.showFuture);
        futurePref.e_2 = new WidgetPreferenceChangeListener(this, 0);
    }

    @Override
    public final void y() {
        // Permission is read again on every call, not cached.
        this.C = true;
        updateFutureToggle();
    }
}
