package org.velrolia.meteor;

import binding.ClickListener;

/**
 * Calls Meteor.extAladin() when the ext_aladin view is clicked.
 */
final class ExtAladinClickListener extends ClickListener {
  private final Meteor meteor;

  ExtAladinClickListener(Meteor meteor) {
    this.meteor = meteor;
  }

  @Override
  public final void doClick() {
    meteor.extAladin();
  }
}
