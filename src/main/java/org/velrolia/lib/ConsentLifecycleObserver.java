package org.velrolia.lib;

import androidx.lifecycle.e;
import androidx.lifecycle.s;

public final class ConsentLifecycleObserver implements e {

  /**
   * Must be set before the owner starts; a null callback throws in onStart and onStop. The other
   * lifecycle events do nothing.
   */
  public StartStopCallback callback;

  @Override
  public void onStart(s owner) {
    callback.start();
  }

  @Override
  public void onStop(s owner) {
    callback.stop();
  }

  @Override
  public void onCreate(s owner) {
  }
  @Override
  public void onDestroy(s owner) {
  }
  @Override
  public void onPause(s owner) {
  }
  @Override
  public void onResume(s owner) {
  }
}
