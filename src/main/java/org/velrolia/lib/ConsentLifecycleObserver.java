/*
 * Forwards lifecycle ON_START and ON_STOP events to a StartStopCallback's start and stop methods;
 * every other event is ignored, and the onCreate, onPause, onResume and onDestroy hooks are empty.
 */
package org.velrolia.lib;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ConsentLifecycleObserver implements LifecycleEventObserver {

  /**
   * Must be set before the owner reaches ON_START or ON_STOP, since onStart and onStop call it
   * without a null check.
   */
  public StartStopCallback callback;

  @Override
  public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_START) {
      onStart(owner);
    } else if (event == Lifecycle.Event.ON_STOP) {
      onStop(owner);
    }
  }

  public void onStart(LifecycleOwner owner) {
    callback.start();
  }

  public void onStop(LifecycleOwner owner) {
    callback.stop();
  }

  public void onCreate(LifecycleOwner owner) {
  }
  public void onDestroy(LifecycleOwner owner) {
  }
  public void onPause(LifecycleOwner owner) {
  }
  public void onResume(LifecycleOwner owner) {
  }
}
