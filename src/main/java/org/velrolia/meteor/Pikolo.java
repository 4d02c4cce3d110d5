/*
 * Dialog fragment that shows an HSLA colour picker next to a round swatch previewing the chosen
 * colour. onCreateView inflates the layout. onViewCreated then binds the views, builds the oval
 * drawable over the R.drawable.transparent bitmap, and links picker and swatch so each selected
 * colour repaints the drawable. Both start at cyan with alpha 100, and the dialog title comes from
 * the "title" argument.
 */
package org.velrolia.meteor;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import android.graphics.drawable.BitmapDrawable;

import androidx.core.graphics.ColorUtils;

import org.velrolia.pikolo.listeners.PikoloListener;

import org.velrolia.pikolo.HSLAColorPicker;

public class Pikolo extends DialogFragment {
    /**
     * Shared by the swatch and the picker listener; calling setColor on it repaints the preview.
     */
    public GradientDrawable colorDrawable;

    @BindView(R.id.colorPicker)
    public HSLAColorPicker HSLAColorPicker;

    @BindView(R.id.color)
    public AppCompatImageView colorShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pikolo,container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        getResources().getDisplayMetrics();
        // Must run before any bound field is used below.
        // What ButterKnife.bind(this, v) does: the generated binding wires the views.
        new Pikolo_ViewBinding(this, v);
        // Arguments must be set before the dialog is shown; a missing "title" key gives an empty
        // title.
        final String title = getArguments().getString("title","");
        colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.OVAL);
        colorShow.setImageDrawable(colorDrawable);
        colorShow.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.transparent)));
        // Only onColorSelected acts; the start and end of a selection are ignored.
        HSLAColorPicker.setColorSelectionListener(new PikoloListener() {
            @Override
            public void onSelectionFinished() {

            }

            @Override
            public void onColorSelected(int color) {
                colorDrawable.setColor(color);
            }

            @Override
            public void onSelectionStarted() {

            }
        });
        // Alpha 100 of 255 makes the starting cyan about 39% opaque. Picker and drawable get the
        // same value, so they agree before any selection.
        final int initColor = ColorUtils.setAlphaComponent(Color.CYAN, 100);
        HSLAColorPicker.setColor(initColor);
        colorDrawable.setColor(initColor);
        getDialog().setTitle(title);
    }
}
