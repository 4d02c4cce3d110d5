package de.lanremex;

/**
 * Location data source types.
 */
public enum LocationProvider {
  /**
   * The label is the lowercase provider name; name() gives the uppercase constant.
   */
  GPS("gps"),
  NETWORK("network");

  /** The provider name. */
  public final String label;

  /**
   * Constructs an enumeration instance.
   *
   * @param label The provider name
   */
  private LocationProvider(final String label) {
    this.label = label;
  }
}
