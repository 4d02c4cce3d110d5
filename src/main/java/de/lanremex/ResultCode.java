/*
 * Result codes, whose constants are all passed to ObjectArray.wrapAll when the class loads.
 */
package de.lanremex;

/**
 * Result status codes.
 */
public enum ResultCode {
  SUCCESS,
  TIMEOUT,
  ERROR,
  URL_ERROR,
  UNKNOWN,
  IO_ERROR,
  USE_ERROR;

  static {
    ObjectArray.wrapAll(values());
  }
}
