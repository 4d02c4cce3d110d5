/*
 * Forwards a debounced click on the R.id.ext_aladin view to Meteor.extAladin; Meteor_ViewBinding
 * attaches it.
 */
package org.velrolia.meteor;

import butterknife.internal.DebouncingOnClickListener;

final class ExtAladinClickListener extends DebouncingOnClickListener {
  private final Meteor meteor;

  ExtAladinClickListener(Meteor meteor) {
    this.meteor = meteor;
  }

  @Override
  public final void doClick(android.view.View v) {
    meteor.extAladin();
  }
}
