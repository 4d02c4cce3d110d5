/*
 * Holds a widget's width and height in dp for portrait and landscape as mutable fields, with
 * toString listing all four.
 */
package org.velrolia.meteor.wg;

public final class WidgetDimensions {
  public int widthDp;
  public int heightDp;

  public int widthLandDp;
  public int heightLandDp;

  @Override
  public String toString() {
    return "WidgetDimensions{"
        + "widthDp="
        + widthDp
        + ", heightDp="
        + heightDp
        + ", widthLandDp="
        + widthLandDp
        + ", heightLandDp="
        + heightLandDp
        + '}';
  }
}
