package de.lanremex;

import java.io.Serializable;

/**
 * Represents details of network traffic for a specific package.
 */
public final class TrafficDetails implements Serializable {

  /**
   * The package name.
   */
  public final String name;

  /**
   * The traffic received by this package via mobile interface.
   */
  public long mobileRx;

  /**
   * The traffic sent by this package via mobile interface.
   */
  public long mobileTx;

  /**
   * The traffic received by this package via WiFi interface.
   */
  public long wifiRx;

  /**
   * The traffic sent by this package via WiFi interface.
   */
  public long wifiTx;

  /**
   * Creates new details and initializes all traffic counters to zero.
   *
   * @param name the package name
   */
  public TrafficDetails(String name) {
    // The counters start at zero because accumulateTraffic adds to them with +=.
    this.name = name;
    mobileTx = 0;
    mobileRx = 0;
    wifiTx = 0;
    wifiRx = 0;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(1_000);
    buf.append("Details: ").append(name).append('\n');
    buf.append("Mob R/T=[").append(mobileRx).append(',')
        .append(mobileTx).append("],\n");
    buf.append("WiFi R/T=[").append(wifiRx).append(',')
        .append(wifiTx).append(']');
    return buf.toString();
  }
}
