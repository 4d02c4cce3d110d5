/*
 * Calls Meteor.menuLocationLong on a long press of the location view.
 */
package org.velrolia.meteor;

import android.view.View;

final class MenuLocationLongClickListener implements View.OnLongClickListener {
  private final Meteor meteor;

  MenuLocationLongClickListener(Meteor meteor) {
    this.meteor = meteor;
  }

  @Override
  public final boolean onLongClick(View view) {
    meteor.menuLocationLong();
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }
}
