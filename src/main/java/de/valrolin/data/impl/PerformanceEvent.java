/*
 * Records one performance test: its direction, result code and transport, three timestamps, start
 * and end data counters, an optional data-flow array, the next test time and a response code. The
 * reader constructor fills the last three fields only for newer record versions and uses null or
 * MIN_VALUE markers otherwise, and writeTo writes all eleven fields in that same read order.
 * Instances come either from a reader or from measured values.
 */
package de.valrolin.data.impl;

import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.Direction;
import de.lanremex.NetRecord;
import de.lanremex.NetworkTransport;
import de.lanremex.RecordReader;
import de.lanremex.ResultCode;
import de.lanremex.BinaryDataStream;
import de.lanremex.ValueWriter;

/**
 * DEFAULT is the empty sample its static block builds (Registry reads records by it).
 */
public final class PerformanceEvent extends NonListSample {

    public final Direction testType;
    public final ResultCode result;
    public final NetworkTransport network;
    public final long testInitiated;
    public final long testStarted;
    public final long testEnded;
    public final long startData;
    public final long endData;
    public final int[] dataFlow;
    public final long nextTest;
    public final int responseCode;
    /**
     * Stays null if decoding from Constants.DEFAULT_READER throws, because the static block
     * ignores the exception.
     */
    public static final PerformanceEvent DEFAULT;

    static {
        PerformanceEvent sample = null;
        try {
            sample = new PerformanceEvent(Constants.DEFAULT_READER);
        } catch (DataAccessException e) {
            // ignored
        }
        DEFAULT = sample;
    }

    public PerformanceEvent(RecordReader reader) throws DataAccessException {
        super(reader, 0);

        testType = (Direction) reader.readEnum(PerformanceField.test_type, Direction.class);
        result = (ResultCode) reader.readEnum(PerformanceField.result, ResultCode.class);
        network = (NetworkTransport) reader.readEnum(PerformanceField.network, NetworkTransport.class);
        testInitiated = reader.readLong(PerformanceField.test_initiated);
        testStarted = reader.readLong(PerformanceField.test_started);
        testEnded = reader.readLong(PerformanceField.test_ended);
        // The data counters use readLongValue rather than readLong, and writeTo writes them with
        // writeLong instead of writeTimestamp.
        startData = reader.readLongValue(PerformanceField.start_data);
        endData = reader.readLongValue(PerformanceField.end_data);
        // dataFlow starts at version 56, nextTest and responseCode at 57; a version 56 record has
        // a data-flow array but nextTest of Long.MIN_VALUE and responseCode of Integer.MIN_VALUE.
        dataFlow = reader.getVersion() > 55 ? reader.readIntArray(PerformanceField.data_flow) : null;
        nextTest = reader.getVersion() > 56 ? reader.readLong(PerformanceField.next_test) : Long.MIN_VALUE;
        responseCode = reader.getVersion() > 56 ? reader.readInt(PerformanceField.response_code) : Integer.MIN_VALUE;
    }

    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeEnum(PerformanceField.test_type, testType);
        writer.writeEnum(PerformanceField.result, result);
        writer.writeEnum(PerformanceField.network, network);
        writer.writeTimestamp(PerformanceField.test_initiated, testInitiated);
        writer.writeTimestamp(PerformanceField.test_started, testStarted);
        writer.writeTimestamp(PerformanceField.test_ended, testEnded);
        writer.writeLong(PerformanceField.start_data, startData);
        writer.writeLong(PerformanceField.end_data, endData);
        writer.writeIntArray(PerformanceField.data_flow, dataFlow);
        // For an old record nextTest is Long.MIN_VALUE and is still passed to writeTimestamp.
        writer.writeTimestamp(PerformanceField.next_test, nextTest);
        writer.writeInt(PerformanceField.response_code, responseCode);
    }

    /**
     * Builds a result from measured values with no backing reader; dataFlow is kept by reference.
     */
    public PerformanceEvent(Direction testType, ResultCode result, NetworkTransport network, long testInitiated, long testStarted, long testEnded, long startData, long endData, int[] dataFlow, long nextTest, int responseCode) {
        super(null, 0);
        this.testType = testType;
        this.result = result;
        this.network = network;
        this.testInitiated = testInitiated;
        this.testStarted = testStarted;
        this.testEnded = testEnded;
        this.startData = startData;
        this.endData = endData;
        this.dataFlow = dataFlow;
        this.nextTest = nextTest;
        this.responseCode = responseCode;
    }

    @Override
    public final String getName() {
        return "performance";
    }

    /**
     * Decodes a new sample from the stream without using this instance.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new PerformanceEvent(reader);
    }
}
