/*
 * Holds one streaming-video test sample: outcome, transport, begin and finish times, URL, and
 * seven short metrics for access failure and time, playout cut-off and duration, freezing duration
 * and count, and video quality. The reader constructor reads the twelve fields in a fixed order,
 * and writeTo writes them back in that order, keyed by CommonField. readFrom builds a new instance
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

public final class YoutubeResult extends NonListSample implements SampleListener {

    public final ResultStatus result;
    public final NetworkTransport networkType;
    public final long timeBegin;
    public final long timeFinish;
    public final String url;
    public final short accessFailure;
    public final short accessTime;
    public final short playoutCutOff;
    public final short playoutDuration;
    public final short freezingDuration;
    public final short freezingCount;
    public final short videoQuality;

    public static final YoutubeResult DEFAULT;

    static {
        // The local keeps the final field singly assigned; a failing constructor leaves DEFAULT
        // null.
        YoutubeResult def = null;
        try {
            def = new YoutubeResult(Constants.defaultValue);
        } catch (DataAccessException ex) { /* do nothing*/ }
        DEFAULT = def;
    }

    public YoutubeResult(RecordReader fp) throws DataAccessException {
        super(fp, 0);
        // This class keys its fields with the shared CommonField enum rather than a
        // record-specific one.
        this.result = fp.readEnum(CommonField.RESULT, ResultStatus.class);
        this.networkType = fp.readEnum(CommonField.NETWORK_TYPE, NetworkTransport.class);
        this.timeBegin = fp.readLong(CommonField.TIME_BEGIN);
        this.timeFinish = fp.readLong(CommonField.TIME_FINISH);
        this.url = fp.readStringField(DownloadField.URL);
        // Each metric is a short, so it ranges from -32768 to 32767.
        this.accessFailure = fp.readShort(CommonField.ACCESS_FAILURE);
        this.accessTime = fp.readShort(CommonField.ACCESS_TIME);
        this.playoutCutOff = fp.readShort(CommonField.PLAYOUT_CUT_OFF);
        this.playoutDuration = fp.readShort(CommonField.PLAYOUT_DURATION);
        this.freezingDuration = fp.readShort(CommonField.FREEZING_DURATION);
        this.freezingCount = fp.readShort(CommonField.FREEZING_COUNT);
        this.videoQuality = fp.readShort(CommonField.VIDEO_QUALITY);
    }

    @Override
    public final void writeTo(ValueWriter wout) throws DataAccessException {
        // Keep this write order identical to the read order above, one field for one field.
        wout.writeEnum(CommonField.RESULT, this.result);
        wout.writeEnum(CommonField.NETWORK_TYPE, this.networkType);
        wout.writeTimestamp(CommonField.TIME_BEGIN, this.timeBegin);
        wout.writeTimestamp(CommonField.TIME_FINISH, this.timeFinish);
        wout.writeString(CommonField.URL, this.url);
        wout.writeShort(CommonField.ACCESS_FAILURE, this.accessFailure);
        wout.writeShort(CommonField.ACCESS_TIME, this.accessTime);
        wout.writeShort(CommonField.PLAYOUT_CUT_OFF, this.playoutCutOff);
        wout.writeShort(CommonField.PLAYOUT_DURATION, this.playoutDuration);
        wout.writeShort(CommonField.FREEZING_DURATION, this.freezingDuration);
        wout.writeShort(CommonField.FREEZING_COUNT, this.freezingCount);
        wout.writeShort(CommonField.VIDEO_QUALITY, this.videoQuality);
    }

    @Override
    public final String getName() {
        return "act_youtube";
    }

    @Override
    public final String getTag() {
        return "yt";
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream bin) throws DataAccessException {
        return new YoutubeResult(bin);
    }
}
