package de.lanremex;

/**
 * Network restriction status types.
 */
public enum NetworkRestriction {
  /**
   * These constants carry no fields; they differ only in name and ordinal.
   */
  CONNECTED,
  RESTRICTED,
  NOT_RESTRICTED,
  NONE,
  UNKNOWN;
}
