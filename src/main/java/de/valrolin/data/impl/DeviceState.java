package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.Constants;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the device and network at one event. The reader constructor reads fields in a
 * version-dependent order, and writeTo always writes every field.
 */
public final class DeviceState extends NetRecord implements DataState {

  /** Instance read from the empty reader; null if reading fails. */
  public static final DeviceState DEFAULT;

  static {
    // If reading the empty reader throws, DEFAULT stays null, so callers must handle a null
    // DEFAULT.
    DeviceState info = null;
    try {
      info = new DeviceState(Constants.DEFAULT_VALUE);
    } catch (DataAccessException e) {
    }
    DEFAULT = info;
  }

  /** The time of the event. */
  public final long startTime;

  /** The event that triggered the measurement. */
  public final TriggerType serviceType;

  /** The service state. */
  public final ServiceState2 serviceState;

  /** The activity state. */
  public final ActivityType activityState;

  /** The confidence of the activity state. */
  public final byte activityConfidence;

  public final CallState callState;

  public final TrafficDirection dataActivity;

  public final ConnectionState dataConnection;

  public final boolean roaming;

  public final String geofenceName;

  public final WpaState wifiState;

  public final CallType callType;

  public final ProcessImportance importance;

  /**
   * The confidence is narrowed to a byte, so values outside -128..127 wrap; 200 becomes -56.
   */
  public DeviceState(
      long startTime,
      TriggerType serviceType,
      ServiceState2 serviceState,
      ActivityType activityState,
      int activityConfidence,
      CallState callState,
      TrafficDirection dataActivity,
      ConnectionState dataConnection,
      boolean roaming,
      WpaState wifiState,
      String geofenceName,
      CallType callType,
      ProcessImportance importance) {
    // This instance is built without a reader.
    super(null);
    this.items = new ArrayList<>();
    this.startTime = startTime;
    this.serviceType = serviceType;
    this.serviceState = serviceState;
    this.activityState = activityState;
    this.activityConfidence = (byte) activityConfidence;
    this.callState = callState;
    this.dataActivity = dataActivity;
    this.dataConnection = dataConnection;
    this.roaming = roaming;
    this.wifiState = wifiState;
    this.geofenceName = geofenceName;
    this.callType = callType;
    this.importance = importance;
  }

  public DeviceState(RecordReader reader) throws DataAccessException {
    super(reader);

    // The version is read first because several later fields exist only in certain versions.
    final int version = reader.readVersion();
    this.items = new ArrayList<>();

    this.startTime = reader.readLong(RegistrationState.STIME);

    // Records older than version 20 carry no trigger type, so TIMER is assumed.
    this.serviceType =
        version < 20
            ? TriggerType.TIMER
            : reader.readEnum(RegistrationState.STYPE, TriggerType.class);

    this.serviceState = reader.readEnum(RegistrationState.SERVICE_STATE, ServiceState2.class);

    this.activityState = reader.readEnum(RegistrationState.ACTIVITY_STATE, ActivityType.class);

    this.activityConfidence = reader.readByte(RegistrationState.ACTIVITY_CONFID);

    this.callState = reader.readEnum(RegistrationState.CALL_STATE, CallState.class);

    this.dataActivity = reader.readEnum(RegistrationState.DATA_ACTIVITY, TrafficDirection.class);

    this.dataConnection = reader.readEnum(RegistrationState.DATA_CONNECTION, ConnectionState.class);

    this.roaming = reader.readBool(RegistrationState.ROAMING);

    this.wifiState = reader.readEnum(RegistrationState.WIFI_STATE, WpaState.class);
    // Versions 9 to 12 store an extra byte after the wifi state. It is read and discarded.
    if (version >= 9 && version <= 12) {
      reader.readByte(RegistrationState.WIFI_STATE);
    }

    // For internet-availability triggers, versions 23 to 37 store a flag that is read and not
    // kept. This needs serviceType set first, and versions below 20 never reach it.
    if (serviceType == TriggerType.INTERNET_AVAILABILITY) {
      if (version > 22 && version < 38) {
        reader.readBool(RegistrationState.INTERNET_AVAILABLE);
      }
    }

    // The geofence name exists from version 38 on; older records give null.
    this.geofenceName =
        version < 38 ? null : reader.readStringField(RegistrationState.GEOFENCE_NAME);

    // Call type exists from version 47 and importance from version 54; older records get UNKNOWN.
    this.callType =
        version < 47 ? CallType.UNKNOWN : reader.readEnum(RegistrationState.CALL_TYPE, CallType.class);

    this.importance =
        version < 54
            ? ProcessImportance.UNKNOWN
            : reader.readEnum(RegistrationState.IMPORTANCE, ProcessImportance.class);
  }

  /**
   * getEntries returns this same list, and both constructors start it empty.
   */
  public final ArrayList items;

  @Override
  public final String getName() {
    return "state";
  }

  /**
   * Fields are written in current read order. The discarded wifi byte and the internet flag are
   * never written, and geofenceName may be null.
   */
  @Override
  public final void writeTo(ValueWriter vw) throws DataAccessException {
    vw.writeTimestamp(RegistrationState.STIME, this.startTime);
    vw.writeEnum(RegistrationState.STYPE, this.serviceType);
    vw.writeEnum(RegistrationState.SERVICE_STATE, this.serviceState);
    vw.writeEnum(RegistrationState.ACTIVITY_STATE, this.activityState);
    vw.writeByte(RegistrationState.ACTIVITY_CONFID, this.activityConfidence);
    vw.writeEnum(RegistrationState.CALL_STATE, this.callState);
    vw.writeEnum(RegistrationState.DATA_ACTIVITY, this.dataActivity);
    vw.writeEnum(RegistrationState.DATA_CONNECTION, this.dataConnection);
    vw.writeBoolean(RegistrationState.ROAMING, this.roaming);
    vw.writeEnum(RegistrationState.WIFI_STATE, this.wifiState);
    vw.writeString(RegistrationState.GEOFENCE_NAME, this.geofenceName);
    vw.writeEnum(RegistrationState.CALL_TYPE, this.callType);
    vw.writeEnum(RegistrationState.IMPORTANCE, this.importance);
  }

  @Override
  public final List getEntries() {
    return items;
  }

  @Override
  public final boolean isEmpty() {
    return true;
  }

  @Override
  public final NetRecord readFrom(BinaryDataStream bds) throws DataAccessException {
    return new DeviceState(bds);
  }
}
