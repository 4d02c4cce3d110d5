/*
 * Holds one download measurement: outcome, transport, begin and finish times, URL, byte count, and
 * best and average rates. The reader constructor reads the eight fields in a fixed order keyed by
 * DownloadField, and writeTo writes them back in the same order. readFrom builds a new instance
 * from a binary stream, getName and getTag give its identifiers, and DEFAULT is built once from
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

public final class DownloadResult extends NonListSample implements SampleListener {

    public final ResultStatus result;
    public final NetworkTransport networkType;
    public final long timeBegin;
    public final long timeFinish;
    public final String url;
    public final long bytes;
    public final long dlBest;
    public final long dlAvg;

    public static final DownloadResult DEFAULT;

    static {
        // If the constructor throws, the empty catch leaves the local null and DEFAULT ends up
        // null.
        DownloadResult def = null;
        try {
            def = new DownloadResult(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public DownloadResult(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        this.result = fp.readEnum(DownloadField.RESULT, ResultStatus.class);
        this.networkType = fp.readEnum(DownloadField.NETWORK_TYPE, NetworkTransport.class);
        // The two times use readLong and are written with writeTimestamp.
        this.timeBegin = fp.readLong(DownloadField.TIME_BEGIN);
        this.timeFinish = fp.readLong(DownloadField.TIME_FINISH);
        this.url = fp.readStringField(DownloadField.URL);
        // The three byte and rate values use readLongValue and are written back with writeLong.
        this.bytes = fp.readLongValue(DownloadField.BYTES);
        this.dlBest = fp.readLongValue(DownloadField.DL_BEST);
        this.dlAvg = fp.readLongValue(DownloadField.DL_AVG);
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        wout.writeEnum(DownloadField.RESULT, this.result);
        wout.writeEnum(DownloadField.NETWORK_TYPE, this.networkType);
        wout.writeTimestamp(DownloadField.TIME_BEGIN, this.timeBegin);
        wout.writeTimestamp(DownloadField.TIME_FINISH, this.timeFinish);
        wout.writeString(DownloadField.URL, this.url);
        wout.writeLong(DownloadField.BYTES, this.bytes);
        wout.writeLong(DownloadField.DL_BEST, this.dlBest);
        wout.writeLong(DownloadField.DL_AVG, this.dlAvg);
    }

    @Override
    public final String getName() {
        return "act_download";
    }

    @Override
    public final String getTag() {
        return "dl";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new DownloadResult(bin);
    }
}
