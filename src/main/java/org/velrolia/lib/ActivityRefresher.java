/*
 * Calls setupView on the held PermissionsActivity both on completion (run) and on error (accept),
 * so the prompt is built even when the readiness stream fails; the error itself is ignored.
 */
package org.velrolia.lib;

public final class ActivityRefresher implements io.reactivex.functions.Action, io.reactivex.functions.Consumer {
  public final PermissionsActivity activity;

  public ActivityRefresher(final PermissionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setupView();
  }

  @Override
  public void accept(final Object throwable) {
    activity.setupView();
  }
}
