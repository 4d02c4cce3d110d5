/*
 * Holds one browsing measurement: outcome, transport, begin and finish times, and arrays of URLs,
 * latencies, loading ratios, loading times and download sizes. The reader constructor pulls the
 * nine fields in a fixed order keyed by BrowsingField, and writeTo writes them back in that order.
 * readFrom builds a new instance from a binary stream, getName and getTag supply its two
 * identifiers, and DEFAULT is created once from Constants.defaultValue.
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

public final class BrowsingResult extends NonListSample implements SampleListener {

    public final ResultStatus result;
    public final NetworkTransport networkType;
    public final long timeBegin;
    public final long timeFinish;
    /**
     * Each array is read and written as its own field, so this class does not tie their lengths to
     * one another.
     */
    public final String[] url;
    public final int[] latency;
    public final int[] loadingRatio;
    public final int[] loadingTime;
    public final int[] downloadSize;

    public static final BrowsingResult DEFAULT;

    static {
        // The temporary local keeps the final field singly assigned; a failing constructor leaves
        // DEFAULT null.
        BrowsingResult def = null;
        try {
            def = new BrowsingResult(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public BrowsingResult(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        this.result = fp.readEnum(BrowsingField.RESULT, ResultStatus.class);
        this.networkType = fp.readEnum(BrowsingField.NETWORK_TYPE, NetworkTransport.class);
        // Both times are plain long values here; writeTo hands them to writeTimestamp.
        this.timeBegin = fp.readLong(BrowsingField.TIME_BEGIN);
        this.timeFinish = fp.readLong(BrowsingField.TIME_FINISH);
        this.url = fp.readStringArrayField(BrowsingField.URL);
        this.latency = fp.readIntArray(BrowsingField.LATENCY);
        this.loadingRatio = fp.readIntArray(BrowsingField.LOADING_RATIO);
        this.loadingTime = fp.readIntArray(BrowsingField.LOADING_TIME);
        this.downloadSize = fp.readIntArray(BrowsingField.DOWNLOAD_SIZE);
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        // The write order must match the read order in the constructor field for field.
        wout.writeEnum(BrowsingField.RESULT, this.result);
        wout.writeEnum(BrowsingField.NETWORK_TYPE, this.networkType);
        wout.writeTimestamp(BrowsingField.TIME_BEGIN, this.timeBegin);
        wout.writeTimestamp(BrowsingField.TIME_FINISH, this.timeFinish);
        wout.writeStringArrayField(BrowsingField.URL, this.url);
        wout.writeIntArray(BrowsingField.LATENCY, this.latency);
        wout.writeIntArray(BrowsingField.LOADING_RATIO, this.loadingRatio);
        wout.writeIntArray(BrowsingField.LOADING_TIME, this.loadingTime);
        wout.writeIntArray(BrowsingField.DOWNLOAD_SIZE, this.downloadSize);
    }

    @Override
    public final String getName() {
        return "act_browsing";
    }

    @Override
    public final String getTag() {
        return "brw";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new BrowsingResult(bin);
    }
}
