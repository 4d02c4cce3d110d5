package org.velrolia.meteor;

import binding.ClickListener;

/**
 * Calls About.back() when clicked.
 */
final class BackClickListener extends ClickListener {
  private final About about;

  BackClickListener(About about) {
    this.about = about;
  }

  @Override
  public final void doClick() {
    about.back();
  }
}
