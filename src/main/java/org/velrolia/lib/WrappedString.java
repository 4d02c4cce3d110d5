/*
 * Wraps one immutable String, which PermissionsActivity.BY_NAME compares to sort partner entries.
 */
package org.velrolia.lib;

public final class WrappedString {

  public final String value;

  public WrappedString(String value) {
    this.value = value;
  }
}
