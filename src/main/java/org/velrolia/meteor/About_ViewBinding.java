/*
 * Wires the About screen's back view so that a click calls About.back through BackClickListener;
 * the constructor does all the work and unbind releases nothing.
 */
package org.velrolia.meteor;

import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

public class About_ViewBinding implements Unbinder {
  public About_ViewBinding(About target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new BackClickListener(target));
  }

  /**
   * The views stay bound; nothing to release.
   */
  @Override
  public void unbind() {
  }
}
