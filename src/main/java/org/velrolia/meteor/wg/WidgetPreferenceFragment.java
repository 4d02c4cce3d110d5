/*
 * Edits one widget's MeteorWidgetConfig through an androidx preference screen. onCreateView reads
 * the widget id and config from the fragment arguments, and onViewCreated then adds the
 * preferences, fills each control from config.renderParams and attaches the change and click
 * listeners. updateFutureToggle runs after the preferences exist and again on every resume, and it
 * forces showFuture off when location permission is missing. syncConfigToActivity gives the host
 * activity the same config reference, so the fragment and the host edit one object. The static
 * showColorDialog builds the color picker dialog that the color preferences open through
 * ColorPickerListener.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceFragmentCompat;

import org.velrolia.pikolo.listeners.PikoloListener;

import org.velrolia.component.AndroSeekBarPreference;
import org.velrolia.component.CheckerboardDrawable;
import org.velrolia.component.WidgetPreference;
import org.velrolia.lib.PermissionHelper;
import org.velrolia.lib.ads.DialogClickListener;
import org.velrolia.meteor.R;
import org.velrolia.meteor.wg.MeteorWidgetManager.MeteorWidgetConfig;
import org.velrolia.meteor.wg.MeteorWidgetManager.Size;
import org.velrolia.pikolo.HSLAColorPicker;

public class WidgetPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Read from "ARG_WIDGET_ID" with a default of 0; used only to look up the widget's current
     * bounds when no preferred size is stored.
     */
    public int widgetId;

    /**
     * Deserialized from "ARG_WIDGET_CONFIG" in onCreateView and used across onViewCreated, so
     * arguments must carry it or the first dereference there throws.
     */
    public MeteorWidgetConfig widgetConfig;

    /**
     * Shows a dialog holding an HSLA picker and an oval preview over a checkerboard. Picks recolor
     * only the preview; the positive button passes the callback and the picker to
     * DialogClickListener, and the negative button just dismisses.
     */
    public static void showColorDialog(
            WidgetPreferenceFragment fragment, String title, int color, WidgetUpdateCallback callback) {

        LayoutInflater inflater = fragment.getLayoutInflater();
        View layout = inflater.inflate(R.layout.pikolo, null);

        final HSLAColorPicker pikolo = (HSLAColorPicker) layout.findViewById(R.id.colorPicker);

        AppCompatImageView colorImageView = (AppCompatImageView) layout.findViewById(R.id.color);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);

        colorImageView.setImageDrawable(drawable);
        //a bitmap image filled with a 'checkerboard pattern' to indicate transparency
        Bitmap patternBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.transparent);
        CheckerboardDrawable patternDrawable = new CheckerboardDrawable();
        final Paint paint = new Paint();
        patternDrawable.paint = paint;
        patternDrawable.bounds = new RectF();
        paint.setAntiAlias(true);
        // REPEAT on both axes tiles the small checkerboard bitmap over the whole background,
        // whatever size the view has, so translucent colors in the oval show the pattern through
        // them.
        paint
                .setShader(
                        new BitmapShader(
                                patternBitmap, BitmapShader.TileMode.REPEAT, BitmapShader.TileMode.REPEAT));

        //apply the 'checkerboard' pattern to the image background
        colorImageView.setBackgroundDrawable(patternDrawable);

        // Only the preview changes while the user drags; nothing reaches the callback until the
        // positive button is pressed.
        pikolo.setColorSelectionListener(new PikoloListener() {
            @Override
            public void onColorSelected(int picked) {
                drawable.setColor(picked);
            }
        });
        pikolo.setColor(color);

        // Seeds the preview with the starting color so it matches the picker before any selection
        // is made.
        drawable.setColor(color);

        // Dialog with the picker view and yes/no buttons
        Context context = fragment.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(layout);
        DialogClickListener positiveListener = new DialogClickListener(callback, pikolo);
        builder.setPositiveButton(android.R.string.yes, positiveListener);
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    /**
     * Must run after onCreateView, because every control is seeded from widgetConfig and the
     * listeners are attached only after seeding.
     */
    @Override
    public final void onViewCreated(View rootView, Bundle bundle) {
        super.onViewCreated(rootView, bundle);

        // Has to come before every findPreference call, or the lookups below and the one in
        // updateFutureToggle find no preferences.
        addPreferencesFromResource(R.xml.widget_preferences);
        CheckBoxPreference sizeEnable = (CheckBoxPreference) this.findPreference("pref_widget_size_enable");

        EditTextPreference sizeHeight = (EditTextPreference) this.findPreference("pref_widget_size");

        WidgetPreference fgColor = (WidgetPreference) this.findPreference("pref_widget_fg_color");
        WidgetPreference bgColor = (WidgetPreference) this.findPreference("pref_widget_bg_color");
        ListPreference widgetType = (ListPreference)this.findPreference("pref_widget_type");
        ListPreference radarDot = (ListPreference)this.findPreference("pref_radar_dot");
        ListPreference orientation = (ListPreference)this.findPreference("pref_widget_orientation");
        AndroSeekBarPreference transparency = (AndroSeekBarPreference)this.findPreference("pref_widget_radar_transparency");
        ListPreference lineSize = (ListPreference) this.findPreference("pref_widget_line_width");
        updateFutureToggle();

        widgetType.setValue(widgetConfig.renderParams.type.name());
        radarDot.setValue(widgetConfig.renderParams.radarDot.name());
        orientation.setValue(widgetConfig.renderParams.orientation.name());
        // The enum ordinal indexes the label array, so the label array must follow enum
        // declaration order; ordinal 2, for example, picks the third label.
        String orientationName = this.getResources().getStringArray(R.array.pref_widget_orientation_labels)[widgetConfig.renderParams.orientation.ordinal()];
        orientation.setSummary(orientationName);

        lineSize.setValue(widgetConfig.renderParams.lineWidth.name());
        lineSize.setSummary(this.getResources().getStringArray(R.array.pref_widget_line_labels)[widgetConfig.renderParams.lineWidth.ordinal()]);

        // Converts the 0–1 alpha to a percent for the slider, truncating: 0.5 becomes 50 and 0.555
        // becomes 55.
        int savedValue = (int) (widgetConfig.renderParams.radarAlpha * 100);
        transparency.progress = savedValue;
        transparency.updateDisplay(false);

        Size preferedSize = widgetConfig.preferedSize;

        sizeEnable.setChecked(preferedSize != null);

        String computedSize;
        // A stored preferred size wins; otherwise the widget's current bounds in dp are shown, or
        // "N/A" when WidgetUtils returns no bounds.
        if (preferedSize != null) {
            computedSize = preferedSize.sizeToString();
        } else {
            FragmentActivity activity = this.getActivity();
            WidgetDimensions dim = WidgetUtils.getWidgetBounds(widgetId, activity);
            Size ndim;
            if (dim != null) {
                ndim = new Size(dim.widthDp, dim.heightDp);
            } else {
                ndim = null;
            }

            if (ndim != null) {
                computedSize = ndim.sizeToString();
            } else {
                computedSize = "N/A";
            }
        }
        sizeHeight.setText(computedSize);

        sizeHeight.setSummary(computedSize);

        sizeEnable.setOnPreferenceChangeListener(new WidgetSizeChangeListener(this, sizeHeight, 0));

        // The three enum lists share one listener class, told apart by the integer passed: 0 type,
        // 1 radar dot, 2 orientation.
        widgetType.setOnPreferenceChangeListener(new WidgetEnumChangeListener(this, 0));

        radarDot.setOnPreferenceChangeListener(new WidgetEnumChangeListener(this, 1));

        orientation.setOnPreferenceChangeListener(new WidgetEnumChangeListener(this, 2));

        lineSize.setOnPreferenceChangeListener(new PenSizeChangeListener(this, lineSize));

        orientation.setSummary(this.getResources().getStringArray(R.array.pref_widget_orientation_labels)[widgetConfig.renderParams.orientation.ordinal()]);

        // Replays the current type and radar dot values through their listeners once, so whatever
        // the listeners do on change also happens for the initial values; orientation and line
        // width are not replayed.
        widgetType.getOnPreferenceChangeListener().onPreferenceChange(widgetType, widgetType.getValue());
        radarDot.getOnPreferenceChangeListener().onPreferenceChange(radarDot, radarDot.getValue());

        transparency.setOnPreferenceChangeListener(new WidgetPreferenceChangeListener(this, 1));

        sizeHeight.setOnPreferenceChangeListener(new WidgetSizeChangeListener(this, sizeHeight, 1));

        // The color field is always set, but the oval preview is drawn only when the preference's
        // image view already exists.
        bgColor.color = widgetConfig.renderParams.bgColor;
        if (bgColor.widgetView != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(bgColor.color);
            bgColor.widgetView.setImageDrawable(shape);
        }

        fgColor.color = widgetConfig.renderParams.fgColor;
        if (fgColor.widgetView != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(fgColor.color);
            fgColor.widgetView.setImageDrawable(shape);
        }
        // Index 1 marks the background picker and 0 the foreground one.
        bgColor.setOnPreferenceClickListener(new ColorPickerListener(this, bgColor, 1));
        fgColor.setOnPreferenceClickListener(new ColorPickerListener(this, fgColor, 0));
    }

    /**
     * The preferences are added in onViewCreated, once the arguments are read.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Arguments must be present, since getArguments is dereferenced without a null check.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        this.widgetId = args.getInt("ARG_WIDGET_ID", 0);
        this.widgetConfig = (MeteorWidgetConfig) args.getSerializable("ARG_WIDGET_CONFIG");

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Hands the same config object to the host. Any WidgetObserver host is cast to
     * MeteorWidgetSettingsActivity, and any other such host throws ClassCastException.
     */
    public final void syncConfigToActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WidgetObserver) {
            WidgetObserver overlay = (WidgetObserver) activity;
            MeteorWidgetSettingsActivity mwsa = (MeteorWidgetSettingsActivity)overlay;
            // Assigns the reference, not a copy, so later edits to widgetConfig are visible to the
            // host without another call.
            mwsa.config = widgetConfig;
        }

    }

    public final void updateFutureToggle() {
        Context context = this.getContext();
        boolean hasLocationPermission = PermissionHelper.hasLocationPermission(context);
        CheckBoxPreference futurePref = (CheckBoxPreference) this.findPreference("pref_widget_future_enable");
        // The listener is detached while the checkbox state is written and reattached afterwards,
        // so that write happens with no listener set.
        futurePref.setOnPreferenceChangeListener(null);

        // Only the missing-permission case writes to the config; with permission the stored value
        // is shown unchanged.
        if (!hasLocationPermission) {
            // Without the permission, showFuture is switched off
            widgetConfig.renderParams.showFuture = false;
            syncConfigToActivity();
        }

        futurePref.setChecked(widgetConfig.renderParams.showFuture);
        futurePref.setOnPreferenceChangeListener(new WidgetPreferenceChangeListener(this, 0));
    }

    /**
     * Checks the permission again each time the screen returns, since it can change while the
     * fragment is paused.
     */
    @Override
    public final void onResume() {
        super.onResume();
        updateFutureToggle();
    }
}
