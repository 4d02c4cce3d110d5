/*
 * Forwards a debounced click on the back view to About.back.
 */
package org.velrolia.meteor;

import butterknife.internal.DebouncingOnClickListener;

final class BackClickListener extends DebouncingOnClickListener {
  private final About about;

  BackClickListener(About about) {
    this.about = about;
  }

  @Override
  public final void doClick(android.view.View v) {
    about.back();
  }
}
