/*
 * Holds one ping measurement: outcome, transport, begin and finish times, target URL, and best and
 * average latency as doubles. The reader constructor reads the seven fields in order keyed by
 * PingField, and writeTo mirrors that order exactly. readFrom wraps a binary stream in a new
 * instance, getName and getTag give its identifiers, and DEFAULT is created once from
 * Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.DataAccessException;
import de.lanremex.ValueWriter;
import de.lanremex.Constants;
import de.lanremex.NetworkTransport;
import de.lanremex.BinaryDataStream;
import de.garrotec.data.tool.model.ResultStatus;

public final class PingResult2 extends NonListSample implements SampleListener {

    public final ResultStatus result;
    public final NetworkTransport networkType;
    public final long timeBegin;
    public final long timeFinish;
    public final String url;
    public final double latencyBest;
    public final double latencyAvg;

    public static final PingResult2 DEFAULT;

    static {
        // The local keeps DEFAULT singly assigned; a failed read leaves it null.
        PingResult2 def = null;
        try {
            def = new PingResult2(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public PingResult2(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        this.result = fp.readEnum(PingField.RESULT, ResultStatus.class);
        this.networkType = fp.readEnum(PingField.NETWORK_TYPE, NetworkTransport.class);
        this.timeBegin = fp.readLong(PingField.TIME_BEGIN);
        this.timeFinish = fp.readLong(PingField.TIME_FINISH);
        this.url = fp.readStringField(PingField.URL);
        // Latencies are the only floating-point fields in this record, read with readDouble and
        // written with writeDouble.
        this.latencyBest = fp.readDouble(PingField.LATENCY_BEST);
        this.latencyAvg = fp.readDouble(PingField.LATENCY_AVG);
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        wout.writeEnum(PingField.RESULT, this.result);
        wout.writeEnum(PingField.NETWORK_TYPE, this.networkType);
        wout.writeTimestamp(PingField.TIME_BEGIN, this.timeBegin);
        wout.writeTimestamp(PingField.TIME_FINISH, this.timeFinish);
        wout.writeString(PingField.URL, this.url);
        wout.writeDouble(PingField.LATENCY_BEST, this.latencyBest);
        wout.writeDouble(PingField.LATENCY_AVG, this.latencyAvg);
    }

    @Override
    public final String getName() {
        return "act_ping";
    }

    @Override
    public final String getTag() {
        return "ping";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new PingResult2(bin);
    }
}
