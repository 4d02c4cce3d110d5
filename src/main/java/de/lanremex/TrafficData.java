package de.lanremex;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * Traffic counters taken at a point in time.
 */
public final class TrafficData implements Serializable {

  /**
   * The timestamp of reference.
   */
  public final long timestamp;

  /**
   * The traffic received over all interfaces.
   */
  public final long allRx;

  /**
   * The traffic sent over all interfaces.
   */
  public final long allTx;

  /**
   * The mobile traffic received.
   */
  public final long mobileRx;

  /**
   * The mobile traffic sent.
   */
  public final long mobileTx;

  /**
   * Additional info about traffic.
   */
  public final HashMap details;

  /**
   * Creates new traffic data.
   */
  public TrafficData(
      long timestamp,
      long allRx,
      long allTx,
      long mobileRx,
      long mobileTx,
      TrafficData lastData,
      HashMap details) {
    // reuse the previous mobile counters when the new ones are not positive
    boolean used = (lastData != null) && (mobileRx <= 0) && (mobileTx <= 0);
    // The previous mobile counters are reused only when both new ones are zero or negative. With
    // mobileRx 0 and mobileTx 5 the new values are kept. allRx and allTx are never carried over.
    this.timestamp = timestamp;
    this.allRx = allRx;
    this.allTx = allTx;
    this.mobileRx = used ? lastData.mobileRx : mobileRx;
    this.mobileTx = used ? lastData.mobileTx : mobileTx;
    // The map is stored as given; later changes to it show through this object.
    this.details = details;
  }

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder(1_000);
    // Date.toString uses the device's default time zone.
    buf.append("Data: st=").append(new Date(timestamp)).append('\n');
    buf.append("Mob R/T=[").append(mobileRx).append(',')
        .append(mobileTx).append("],\n");
    buf.append("All R/T=[").append(allRx).append(',')
        .append(allTx).append(']');
    return buf.toString();
  }
}
