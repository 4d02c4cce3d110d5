/*
 * A pair of hooks that ConsentLifecycleObserver calls on ON_START and ON_STOP.
 */
package org.velrolia.lib;

public interface StartStopCallback {
  void start();
  void stop();
}
