/*
 * Forwards a debounced click on the R.id.ext_klara view to Meteor.extKlara; Meteor_ViewBinding
 * attaches it.
 */
package org.velrolia.meteor;

import butterknife.internal.DebouncingOnClickListener;

final class ExtKlaraClickListener extends DebouncingOnClickListener {
  private final Meteor meteor;

  ExtKlaraClickListener(Meteor meteor) {
    this.meteor = meteor;
  }

  @Override
  public final void doClick(android.view.View v) {
    meteor.extKlara();
  }
}
