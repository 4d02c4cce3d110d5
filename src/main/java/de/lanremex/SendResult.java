package de.lanremex;

/**
 * Send result codes.
 */
public enum SendResult {
  SUCCESS,
  DROP,
  UNKNOWN;

  static {
    // Passes all constants to ObjectArray.wrapAll once, when the enum is initialized.
    ObjectArray.wrapAll(values());
  }
}
