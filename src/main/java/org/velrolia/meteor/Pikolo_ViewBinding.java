package org.velrolia.meteor;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import binding.ViewLookup;

import butterknife.Unbinder;

import org.velrolia.pikolo.HSLAColorPicker;

public class Pikolo_ViewBinding implements Unbinder {
  /**
   * Binds the color picker and the preview image that Pikolo.onViewCreated uses after
   * ButterKnife.bind.
   */
  public Pikolo_ViewBinding(Pikolo target, View source) {
    target.HSLAColorPicker = ViewLookup.castView(ViewLookup.findView(source, R.id.colorPicker, "field 'HSLAColorPicker'"), R.id.colorPicker, "field 'HSLAColorPicker'", HSLAColorPicker.class);
    target.colorShow = ViewLookup.castView(ViewLookup.findView(source, R.id.color, "field 'colorShow'"), R.id.color, "field 'colorShow'", AppCompatImageView.class);
  }
}
