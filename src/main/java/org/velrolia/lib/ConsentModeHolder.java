/*
 * Holds a mutable consent mode int; the no-argument constructor leaves it at 0.
 */
package org.velrolia.lib;

public final class ConsentModeHolder {
  public int mode;
  public ConsentModeHolder(final int mode) {
    this.mode = mode;
  }
  public ConsentModeHolder() {
  }
}
