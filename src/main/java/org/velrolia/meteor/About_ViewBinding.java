package org.velrolia.meteor;

import android.view.View;

import binding.ViewLookup;

import butterknife.Unbinder;

public class About_ViewBinding implements Unbinder {
  /**
   * Wires the back view to About.back().
   */
  public About_ViewBinding(About target, View source) {
    View view;
    view = ViewLookup.findView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new BackClickListener(target));
  }
}
