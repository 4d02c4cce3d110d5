package org.velrolia.meteor;

import binding.ClickListener;

/**
 * Calls Meteor.extKlara() when the ext_klara view is clicked.
 */
final class ExtKlaraClickListener extends ClickListener {
  private final Meteor meteor;

  ExtKlaraClickListener(Meteor meteor) {
    this.meteor = meteor;
  }

  @Override
  public final void doClick() {
    meteor.extKlara();
  }
}
