/*
 * Forwards a click on the preferences view to Meteor.menuPreferences through the binding package's
 * ClickListener.
 */
package org.velrolia.meteor;

import binding.ClickListener;

final class MenuPreferencesClickListener extends ClickListener {
  private final Meteor meteor;

  MenuPreferencesClickListener(Meteor meteor) {
    this.meteor = meteor;
  }

  @Override
  public final void doClick() {
    meteor.menuPreferences();
  }
}
