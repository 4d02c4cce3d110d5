/*
 * SIM state sample: slot index, service, call, data activity and data connection states, and a
 * roaming flag. The value constructor fixes the slot index at 1 and takes the rest as given, while
 * the reader constructor reads all six fields, the four states through readEnum with their enum
 * classes. writeTo writes the six fields in the order the reader constructor reads them, readFrom
 * turns a stream into a new sample, and EMPTY is read once from Constants.defaultValue at class
 * load.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class SimSample extends NonListSample implements SampleListener
{
    public static final SimSample EMPTY;
    public final byte slotIdx;
    public final ServiceState2 serviceState;
    public final CallState callState;
    public final TrafficDirection dataActivity;
    public final ConnectionState dataConnection;
    public final boolean roaming;
    
    
    public SimSample(final ServiceState2 serviceState, final CallState callState, final TrafficDirection dataActivity, final ConnectionState dataConnection, final boolean roaming) {
        super((RecordReader)null, 0);
        // Every sample built from values gets slot 1; only a sample read from a record can carry
        // another slot index.
        this.slotIdx = 1;
        this.serviceState = serviceState;
        this.callState = callState;
        this.dataActivity = dataActivity;
        this.dataConnection = dataConnection;
        this.roaming = roaming;
    }
    
    public SimSample(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        this.slotIdx = reader.readByte(SimField2.SLOT_IDX);
        // Each readEnum result is cast to the same enum class that is passed in, so the class
        // argument and the cast must be changed together.
        this.serviceState = (ServiceState2) reader.readEnum(SimField2.SERVICE_STATE, ServiceState2.class);
        this.callState = (CallState) reader.readEnum(SimField2.CALL_STATE, CallState.class);
        this.dataActivity = (TrafficDirection) reader.readEnum(SimField2.DATA_ACTIVITY, TrafficDirection.class);
        this.dataConnection = (ConnectionState) reader.readEnum(SimField2.DATA_CONNECTION, ConnectionState.class);
        this.roaming = reader.readBool(SimField2.ROAMING);
    }
    
    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeByte(SimField2.SLOT_IDX, this.slotIdx);
        writer.writeEnum(SimField2.SERVICE_STATE, this.serviceState);
        writer.writeEnum(SimField2.CALL_STATE, this.callState);
        writer.writeEnum(SimField2.DATA_ACTIVITY, this.dataActivity);
        writer.writeEnum(SimField2.DATA_CONNECTION, this.dataConnection);
        writer.writeBoolean(SimField2.ROAMING, this.roaming);
    }
    
    @Override
    public final String getName() {
        return "sim2";
    }
    
    @Override
    public final NetRecord readFrom(final BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream is accepted by the RecordReader constructor, which reads the six fields.
        return new SimSample(binaryDataStream);
    }

    static {
        // The local is needed because the static final EMPTY can be assigned only once, after the
        // try.
        SimSample sample = null;
        try {
            sample = new SimSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // EMPTY stays null when the default record cannot be read
        }
        EMPTY = sample;
    }
}
