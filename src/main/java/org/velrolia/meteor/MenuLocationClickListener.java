/*
 * Forwards a click on the location view to Meteor.menuLocation through the binding package's
 * ClickListener.
 */
package org.velrolia.meteor;

import binding.ClickListener;

final class MenuLocationClickListener extends ClickListener {
  private final Meteor meteor;

  MenuLocationClickListener(Meteor meteor) {
    this.meteor = meteor;
  }

  @Override
  public final void doClick() {
    meteor.menuLocation();
  }
}
