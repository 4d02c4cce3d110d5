package de.lanremex;

import org.velrolia.meteor.R;

/**
 * Raw value parser types.
 */
public enum ParseType implements Countable {

  /** Boolean value. */
  PARSE_BOOL(R.string.FXA_PARSE_BOOL),
  /** Floating point number. */
  PARSE_FLOAT(R.string.FXA_PARSE_FLOAT),
  /** Integer value. */
  PARSE_INT(R.string.FXA_PARSE_INT),
  PARSE_ENUM(R.string.FXA_PARSE_ENUM),
  PARSE_ENUMI(R.string.FXA_PARSE_ENUMI),
  PARSE_TIME(R.string.FXA_PARSE_TIME),
  PARSE_ICON(R.string.FXA_PARSE_ICON),
  PARSE_IMAGE(R.string.FXA_PARSE_IMAGE),
  PARSE_COLOR(R.string.FXA_PARSE_COLOR);

  /** String resource ID. */
  public final int resourceId;

  /**
   * Creates an enumeration instance
   *
   * @param resourceId The string resource
   */
  private ParseType(final int resourceId) {
    this.resourceId = resourceId;
  }

  /**
   * This returns the string resource ID, not a count, so Countable callers get this parser's
   * message resource.
   */
  @Override
  public int count() {
    return this.resourceId;
  }
}
