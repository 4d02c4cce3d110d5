/*
 * Fills Pikolo's colour picker and swatch fields from the inflated view. Pikolo.onViewCreated
 * calls it directly, and findRequiredViewAsType fails if either view is missing or of another
 * type.
 */
package org.velrolia.meteor;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import org.velrolia.pikolo.HSLAColorPicker;

public class Pikolo_ViewBinding implements Unbinder {
  public Pikolo_ViewBinding(Pikolo target, View source) {
    target.HSLAColorPicker = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'HSLAColorPicker'", HSLAColorPicker.class);
    target.colorShow = Utils.findRequiredViewAsType(source, R.id.color, "field 'colorShow'", AppCompatImageView.class);
  }

  /**
   * The views stay bound; nothing to release.
   */
  @Override
  public void unbind() {
  }
}
