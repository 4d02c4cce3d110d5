/*
 * Traceroute sample: start and end times, probe result, network transport, server address, a
 * string array of hops, a float array of rtt values and an error message. The value constructor
 * sets the server address to a fixed host name instead of taking it as an argument, while the
 * reader constructor reads all eight fields, the arrays through readStringArrayField and
 * readFloatArray. writeTo writes both times through writeTimestamp and the arrays through
 * writeStringArray and writeFloatArray. Like TrainSample it keeps no EMPTY field; its static block
 * reads a sample from Constants.defaultValue and keeps no reference to it.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.NetworkTransport;
import de.lanremex.ProbeResult;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class TracerouteSample extends NonListSample
{
    public final long startTime;
    public final long endTime;
    public final ProbeResult result;
    public final NetworkTransport network;
    public final String serverAddress;
    public final String[] hops;
    public final float[] rtts;
    public final String errorMessage;
    
    /**
     * Only the server address is missing from the parameters; every other field is taken as
     * passed, including null.
     */
    public TracerouteSample(final long startTime, final long endTime, final ProbeResult result, final NetworkTransport network, final String[] hops, final float[] rtts, final String errorMessage) {
        super((RecordReader)null, 0);
        this.startTime = startTime;
        this.endTime = endTime;
        this.result = result;
        this.network = network;
        // Every sample built from values carries this address; a sample read from a record keeps
        // whatever the record holds.
        this.serverAddress = "google.com";
        // The arrays are stored as passed, not copied, so later changes by the caller show through
        // the public fields.
        this.hops = hops;
        this.rtts = rtts;
        this.errorMessage = errorMessage;
    }
    public TracerouteSample(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        // Both times are read with readLong and written back through writeTimestamp.
        this.startTime = reader.readLong(TracerouteField.start_time);
        this.endTime = reader.readLong(TracerouteField.end_time);
        this.result = (ProbeResult) reader.readEnum(TracerouteField.result, ProbeResult.class);
        this.network = (NetworkTransport) reader.readEnum(TracerouteField.network, NetworkTransport.class);
        this.serverAddress = reader.readStringField(TracerouteField.server_adr);
        this.hops = reader.readStringArrayField(TracerouteField.hop);
        this.rtts = reader.readFloatArray(TracerouteField.rtt);
        this.errorMessage = reader.readStringField(TracerouteField.error_message);
    }

    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeTimestamp(TracerouteField.start_time, this.startTime);
        writer.writeTimestamp(TracerouteField.end_time, this.endTime);
        writer.writeEnum(TracerouteField.result, this.result);
        writer.writeEnum(TracerouteField.network, this.network);
        writer.writeString(TracerouteField.server_adr, this.serverAddress);
        writer.writeStringArray(TracerouteField.hop, this.hops);
        writer.writeFloatArray(TracerouteField.rtt, this.rtts);
        writer.writeString(TracerouteField.error_message, this.errorMessage);
    }
    
    @Override
    public final String getName() {
        return "traceroute";
    }
    
    @Override
    public final NetRecord readFrom(final BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream is passed to the RecordReader constructor, which reads all eight fields.
        return new TracerouteSample(binaryDataStream);
    }
    static {
        try {
            new TracerouteSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // ignored; only the class initialization matters here
        }
    }
}
