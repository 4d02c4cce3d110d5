/*
 * Per-app traffic over a background interval: package, start and end times, duration in seconds,
 * and Wi-Fi and mobile receive and transmit amounts in KB. A record is built either from measured
 * values or from a RecordReader. writeTo emits the same fields.
 */
package de.lanremex;

import de.valrolin.data.impl.SampleBase2;

public final class TrafficRecord extends SampleBase2 {

    /**
     * Read from Constants.defaultValue at class load. It is null if that read fails, so users must
     * handle a missing default.
     */
    public static final TrafficRecord DEFAULT;

    public final long backgroundEnd;
    public final long backgroundStart;
    public final int backgroundDurationSec;
    public final String packageName;
    public final float mobileRxKb;
    public final float mobileTxKb;
    public final float wifiRxKb;
    public final float wifiTxKb;

    static {
        TrafficRecord record;
        try {
            record = new TrafficRecord(Constants.defaultValue);
        } catch (DataAccessException e) {
            record = null;
        }

        DEFAULT = record;
    }

    /**
     * Fields are read in the order writeTo writes them: package, start, end, duration, then Wi-Fi
     * and mobile receive and transmit.
     */
    public TrafficRecord(RecordReader input) throws DataAccessException {
        super(input, 2);
        this.packageName = input.readStringField(TrafficField.PACKAGE);
        this.backgroundStart = input.readLong(TrafficField.BTIME_START);
        this.backgroundEnd = input.readLong(TrafficField.BTIME_END);
        this.backgroundDurationSec = input.readInt(TrafficField.BDTIME_SEC);
        this.wifiRxKb = input.readFloat(TrafficField.WIFI_RX_KB);
        this.wifiTxKb = input.readFloat(TrafficField.WIFI_TX_KB);
        this.mobileRxKb = input.readFloat(TrafficField.MOBILE_RX_KB);
        this.mobileTxKb = input.readFloat(TrafficField.MOBILE_TX_KB);
    }

    public TrafficRecord(String packageName, long backgroundStart, long backgroundEnd, float wifiRx, float wifiTx, float mobileRx, float mobileTx) {
        super(null, 2);
        this.packageName = packageName;
        this.backgroundStart = backgroundStart;
        this.backgroundEnd = backgroundEnd;
        // Integer division truncates: a start of 1000 and an end of 62500 give 61 s. An end before
        // the start gives a negative duration.
        this.backgroundDurationSec = (int)((backgroundEnd - backgroundStart) / 1000L);
        this.wifiRxKb = wifiRx;
        this.wifiTxKb = wifiTx;
        this.mobileRxKb = mobileRx;
        this.mobileTxKb = mobileTx;
    }

    @Override
    public final void writeTo(ValueWriter record) throws DataAccessException {
        record.writeString(TrafficField.PACKAGE, this.packageName);
        // Times are written as timestamps but read back with readLong.
        record.writeTimestamp(TrafficField.BTIME_START, this.backgroundStart);
        record.writeTimestamp(TrafficField.BTIME_END, this.backgroundEnd);
        record.writeInt(TrafficField.BDTIME_SEC, this.backgroundDurationSec);
        record.writeFloat(TrafficField.WIFI_RX_KB, this.wifiRxKb);
        record.writeFloat(TrafficField.WIFI_TX_KB, this.wifiTxKb);
        record.writeFloat(TrafficField.MOBILE_RX_KB, this.mobileRxKb);
        record.writeFloat(TrafficField.MOBILE_TX_KB, this.mobileTxKb);
    }

    @Override
    public final String getName() {
        return "traffic";
    }

    @Override
    public final String getTag() {
        return "tbx";
    }

    /**
     * Returns a new record read from the stream; this instance is left unchanged.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream record) throws DataAccessException {
        return new TrafficRecord(record);
    }
}
