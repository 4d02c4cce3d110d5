package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.Constants;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

/**
 * Traffic of one package in KB, split into wifi and mobile and into receive and transmit.
 */
public final class TrafficDetails extends NonListSample {
  /** Instance read from the empty reader; null if reading fails. */
  public static final TrafficDetails DEFAULT;

  static {
    // If the empty reader throws, DEFAULT stays null.
    TrafficDetails details = null;
    try {
      details = new TrafficDetails(Constants.DEFAULT_VALUE);
    } catch (DataAccessException e) {
    }
    DEFAULT = details;
  }

  public final String packageName;

  public final float wifiRxKb;

  public final float wifiTxKb;

  public final float mobileRxKb;

  public final float mobileTxKb;

  public TrafficDetails(
      String packageName, float wifiRxKb, float wifiTxKb, float mobileRxKb, float mobileTxKb) {
    super(null, 0);
    this.packageName = packageName;
    this.wifiRxKb = wifiRxKb;
    this.wifiTxKb = wifiTxKb;
    this.mobileRxKb = mobileRxKb;
    this.mobileTxKb = mobileTxKb;
  }

  /**
   * Fields are read in the same order writeTo writes them: package, wifi rx, wifi tx, mobile rx,
   * mobile tx. Keep the two in step.
   */
  public TrafficDetails(RecordReader reader) throws DataAccessException {
    super(reader, 0);

    this.packageName = reader.readStringField(TrafficKeys.PACKAGE);
    this.wifiRxKb = reader.readFloat(TrafficKeys.WIFI_RX_KB);
    this.wifiTxKb = reader.readFloat(TrafficKeys.WIFI_TX_KB);
    this.mobileRxKb = reader.readFloat(TrafficKeys.MOBILE_RX_KB);
    this.mobileTxKb = reader.readFloat(TrafficKeys.MOBILE_TX_KB);
  }

  @Override
  public final String getName() {
    return "traffic_details";
  }

  @Override
  public final NetRecord readFrom(BinaryDataStream bds) throws DataAccessException {
    return new TrafficDetails(bds);
  }

  @Override
  public final String getTag() {
    return "trxd";
  }

  @Override
  public final void writeTo(ValueWriter vw) throws DataAccessException {
    vw.writeString(TrafficKeys.PACKAGE, this.packageName);
    vw.writeFloat(TrafficKeys.WIFI_RX_KB, this.wifiRxKb);
    vw.writeFloat(TrafficKeys.WIFI_TX_KB, this.wifiTxKb);
    vw.writeFloat(TrafficKeys.MOBILE_RX_KB, this.mobileRxKb);
    vw.writeFloat(TrafficKeys.MOBILE_TX_KB, this.mobileTxKb);
  }
}
