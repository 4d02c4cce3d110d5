/*
 * A preference row with a SeekBar for an integer between min and max, optionally snapped to
 * interval steps, whose summary is a label from an array, a formatted string resource or the bare
 * number. The constructors read the XML attributes, onBindViewHolder wires the bar, and
 * onProgressChanged clamps, snaps, asks the change listener, stores and persists each value. The
 * bar counts from 0, so values pass through an offset of min both ways, and an optional color
 * array tints thumb and track per value.
 */
package org.velrolia.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import org.velrolia.meteor.R;

public class AndroSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    /**
     * Parsed from colorArray and indexed by the value itself, not the value minus min, so it needs
     * an entry for every index up to max.
     */
    public int[] colors;
    public int hintLeftRes;
    public int hintRightRes;
    public int interval;
    public int labelRes;
    public int max;
    public int min;
    public SeekBar seekBar;
    /**
     * Current value in preference units between min and max; when synced from code the SeekBar is
     * set to this minus min.
     */
    public int progress;
    public String[] valueLabels;

    public AndroSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.max = 100;
        this.min = 0;
        this.interval = 1;
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attributeSet) {
        this.max = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        this.min = attributeSet.getAttributeIntValue("http://velrolia.org", "min", 0);
        this.hintLeftRes = attributeSet.getAttributeResourceValue("http://velrolia.org", "labelBL", 0);
        this.hintRightRes = attributeSet.getAttributeResourceValue("http://velrolia.org", "labelBR", 0);
        this.labelRes = attributeSet.getAttributeResourceValue("http://velrolia.org", "label", 0);
        try {
            // A non-numeric interval string is ignored, leaving the default 1.
            String str = attributeSet.getAttributeValue("http://velrolia.org", "interval");
            if (str != null) {
                this.interval = Integer.parseInt(str);
            }
        } catch (Exception unused) {
        }
        int attributeResourceValue = attributeSet.getAttributeResourceValue("http://velrolia.org", "valueArray", 0);
        int attributeResourceValue2 = attributeSet.getAttributeResourceValue("http://velrolia.org", "colorArray", 0);
        Context context = getContext();
        // A resource id of 0 means the attribute is absent; a five-entry valueArray makes the
        // range 0 to 4 with step 1, whatever min, max and interval said.
        if (attributeResourceValue > 0) {
            this.valueLabels = context.getResources().getStringArray(attributeResourceValue);
            this.min = 0;
            this.max = this.valueLabels.length - 1;
            this.interval = 1;
        }
        if (attributeResourceValue2 > 0) {
            String[] stringArray = context.getResources().getStringArray(attributeResourceValue2);
            this.colors = new int[stringArray.length];
            for (int i2 = 0; i2 < this.colors.length; i2++) {
                // Color.parseColor throws IllegalArgumentException on an entry it cannot parse,
                // and nothing here catches it.
                this.colors[i2] = Color.parseColor(stringArray[i2]);
            }
        }
        // Every constructor with attributes passes through here; the context-only one sets this
        // layout itself, so all of them end up with it.
        setLayoutResource(R.layout.andro_seek_bar_preference);
    }

    /**
     * userDriven is true when the change came from dragging, so the bar is left where the finger
     * put it; from code, the bar position and tint are synced to progress.
     */
    public final void updateDisplay(boolean userDriven) {
        try {
            if (this.valueLabels != null) {
                String str = this.valueLabels[this.progress];
                setSummary(str);
            } else {
                String content = String.valueOf(this.progress);
                if (this.labelRes > 0) {
                    // labelRes is a format string that receives the number as text, so a format of
                    // %s%% shows 30 as 30%.
                    content = getContext().getResources().getString(this.labelRes, content);
                }
                setSummary(content);
            }
            if (!userDriven && this.seekBar != null) {
                this.seekBar.setProgress(this.progress - this.min);
                if (this.colors != null) {
                    ColorStateList list = ColorStateList.valueOf(this.colors[this.progress]);
                    this.seekBar.setThumbTintList(list);
                    this.seekBar.setProgressTintList(list);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Runs on every bind, so seekBar is replaced by the newly bound view's bar; the bar spans 0 to
     * max - min, e.g. min 10 and max 60 give 50.
     */
    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        int i;
        super.onBindViewHolder(holder);
        this.seekBar = (SeekBar) holder.findViewById(R.id.seekBarPrefSeekBar);
        this.seekBar.setMax(this.max - this.min);
        this.seekBar.setOnSeekBarChangeListener(this);
        if (this.hintLeftRes > 0) {
            TextView textView = (TextView) holder.findViewById(R.id.seekBarPrefHintLeftBottom);
            i = this.hintLeftRes;
            textView.setText(i);
        }
        if (this.hintRightRes > 0) {
            TextView textView = (TextView) holder.findViewById(R.id.seekBarPrefHintRightBottom);
            i = this.hintRightRes;
            textView.setText(i);
        }
        updateDisplay(false);
    }

    @Override
    public final void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);
        SeekBar seekBar = this.seekBar;
        if (seekBar != null) {
            seekBar.setEnabled(!disableDependent);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Trace with min 10, max 60, interval 5: bar position 23 gives 33, in range but not a
        // multiple of 5, so 33 / 5 = 6.6 rounds to 7 and the value becomes 35. Clamping is tested
        // first, so a clamped value is not snapped.
        int i = progress + this.min;
        if (i > this.max) {
            i = this.max;
        } else if (i < this.min) {
            i = this.min;
        } else if (this.interval != 1 && i % this.interval != 0) {
            i = Math.round(((float) i) / ((float) this.interval)) * this.interval;
        }
        // When callChangeListener(i) turns the value down, the bar is moved back to the stored value and nothing
        // else changes.
        if (!callChangeListener(i)) {
            seekBar.setProgress(this.progress - this.min);
            return;
        }
        // With fromUser true the bar keeps its raw position while the stored and persisted value
        // is the snapped one; the tint below is set here because updateDisplay skips it for drags.
        this.progress = i;
        updateDisplay(fromUser);
        persistInt(i);
        if (this.colors != null) {
            ColorStateList list = ColorStateList.valueOf(this.colors[this.progress]);
            this.seekBar.setThumbTintList(list);
            this.seekBar.setProgressTintList(list);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * persisted true reads the saved int, falling back to the current progress; otherwise the
     * default is saved and adopted, and a default that is not an Integer becomes 0.
     */
    @Override
    public final void onSetInitialValue(boolean persisted, Object obj) {
        if (persisted) {
            this.progress = getPersistedInt(this.progress);
        } else {
            int i = 0;
            try {
                i = (Integer) obj;
            } catch (Exception unused) {
                obj.toString();
            }
            persistInt(i);
            this.progress = i;
        }
    }

    @Override
    public final Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getInt(index, 50);
    }

    public AndroSeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.max = 100;
        this.min = 0;
        this.interval = 1;
        readAttributes(attributeSet);
    }

    public AndroSeekBarPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        this.max = 100;
        this.min = 0;
        this.interval = 1;
        readAttributes(attributeSet);
    }

    /**
     * With no attribute set there is nothing to read, so the range stays 0 to 100 in steps of 1
     * with no labels or colors.
     */
    public AndroSeekBarPreference(Context context) {
        super(context, null);
        this.max = 100;
        this.min = 0;
        this.interval = 1;
        setLayoutResource(R.layout.andro_seek_bar_preference);
    }
}
