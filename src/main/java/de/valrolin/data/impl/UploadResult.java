/*
 * Holds one upload measurement: outcome, transport, begin and finish times, URL, byte count, and
 * best and average rates. The reader constructor reads the eight fields in a fixed order keyed by
 * UploadField, and writeTo writes them in that same order. readFrom builds a new instance from a
 * binary stream, getName and getTag give its identifiers, and DEFAULT is built once from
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

public final class UploadResult extends NonListSample implements SampleListener {

    public final ResultStatus result;
    public final NetworkTransport networkType;
    public final long timeBegin;
    public final long timeFinish;
    public final String url;
    public final long bytes;
    public final long ulBest;
    public final long ulAvg;

    public static final UploadResult DEFAULT;

    static {
        // If construction throws, the catch swallows it and DEFAULT is null.
        UploadResult def = null;
        try {
            def = new UploadResult(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public UploadResult(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        this.result = fp.readEnum(UploadField.RESULT, ResultStatus.class);
        this.networkType = fp.readEnum(UploadField.NETWORK_TYPE, NetworkTransport.class);
        this.timeBegin = fp.readLong(UploadField.TIME_BEGIN);
        this.timeFinish = fp.readLong(UploadField.TIME_FINISH);
        this.url = fp.readStringField(UploadField.URL);
        // Byte and rate values use readLongValue, unlike the two times, which use readLong.
        this.bytes = fp.readLongValue(UploadField.BYTES);
        this.ulBest = fp.readLongValue(UploadField.UL_BEST);
        this.ulAvg = fp.readLongValue(UploadField.UL_AVG);
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        wout.writeEnum(UploadField.RESULT, this.result);
        wout.writeEnum(UploadField.NETWORK_TYPE, this.networkType);
        wout.writeTimestamp(UploadField.TIME_BEGIN, this.timeBegin);
        wout.writeTimestamp(UploadField.TIME_FINISH, this.timeFinish);
        wout.writeString(UploadField.URL, this.url);
        wout.writeLong(UploadField.BYTES, this.bytes);
        wout.writeLong(UploadField.UL_BEST, this.ulBest);
        wout.writeLong(UploadField.UL_AVG, this.ulAvg);
    }

    @Override
    public final String getName() {
        return "act_upload";
    }

    @Override
    public final String getTag() {
        return "ul";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new UploadResult(bin);
    }
}
