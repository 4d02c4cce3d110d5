/*
 * Throughput sample: network type, start time, duration, four int amounts for wifi and mobile in
 * both directions, and a throughput start time. The reader constructor adapts to the record
 * version: the start time is read as a long only above version 23, and the throughput start time
 * only above version 36, with Long.MIN_VALUE in its place otherwise. writeTo writes all eight
 * fields, the start time through writeTimestamp and the throughput start time through writeLong.
 * getName and getTag give the long and short labels, and EMPTY is read once from
 * Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.NetworkType4;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class ThroughputSample extends NonListSample
{
    public static final ThroughputSample EMPTY;
    public final NetworkType4 network;
    public final long startTime;
    public final int duration;
    public final int wifiRxKb;
    public final int wifiTxKb;
    public final int mobileRxKb;
    public final int mobileTxKb;
    public final long throughputStartTime;
    
    
    public ThroughputSample(final NetworkType4 network, final long startTime, final int duration, final int wifiRxKb, final int wifiTxKb, final int mobileRxKb, final int mobileTxKb, final long throughputStartTime) {
        super((RecordReader)null, 0);
        this.network = network;
        this.startTime = startTime;
        this.duration = duration;
        this.wifiRxKb = wifiRxKb;
        this.wifiTxKb = wifiTxKb;
        this.mobileRxKb = mobileRxKb;
        this.mobileTxKb = mobileTxKb;
        this.throughputStartTime = throughputStartTime;
    }
    
    public ThroughputSample(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        this.network = (NetworkType4) reader.readEnum(NetworkStatField.NETWORK, NetworkType4.class);
        // Example: a version 23 record leaves startTime at 0 and still consumes the stored int,
        // while a version 24 record reads the long.
        if (reader.version() > 23) {
            this.startTime = reader.readLong(NetworkStatField.START_TIME);
        }
        else {
            // older records store the start time as an int, which is skipped
            this.startTime = 0L;
            reader.readInt(NetworkStatField.START_TIME);
        }
        // The four amounts follow in the order wifi receive, wifi send, mobile receive, mobile
        // send.
        this.duration = reader.readInt(NetworkStatField.DURATION);
        this.wifiRxKb = reader.readInt(NetworkStatField.WIFI_RX_KBytes);
        this.wifiTxKb = reader.readInt(NetworkStatField.WIFI_TX_KBytes);
        this.mobileRxKb = reader.readInt(NetworkStatField.MOBILE_RX_KBytes);
        this.mobileTxKb = reader.readInt(NetworkStatField.MOBILE_TX_KBytes);
        // Records up to version 36 get Long.MIN_VALUE, the smallest long, instead of a throughput
        // start time; version 37 reads it with readLongValue.
        this.throughputStartTime = ((reader.version() > 36) ? reader.readLongValue(NetworkStatField.THROUGHPUT_START_TIME) : Long.MIN_VALUE);
    }
    
    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeEnum(NetworkStatField.NETWORK, this.network);
        // The start time goes out through writeTimestamp, while the reader constructor takes it
        // back with readLong for versions above 23.
        writer.writeTimestamp(NetworkStatField.START_TIME, this.startTime);
        writer.writeInt(NetworkStatField.DURATION, this.duration);
        writer.writeInt(NetworkStatField.WIFI_RX_KBytes, this.wifiRxKb);
        writer.writeInt(NetworkStatField.WIFI_TX_KBytes, this.wifiTxKb);
        writer.writeInt(NetworkStatField.MOBILE_RX_KBytes, this.mobileRxKb);
        writer.writeInt(NetworkStatField.MOBILE_TX_KBytes, this.mobileTxKb);
        // A Long.MIN_VALUE taken from an old record is written out like any other value.
        writer.writeLong(NetworkStatField.THROUGHPUT_START_TIME, this.throughputStartTime);
    }
    
    @Override
    public final String getName() {
        return "throughput";
    }
    
    @Override
    public final String getTag() {
        // Short label next to the longer name from getName.
        return "trpt";
    }
    
    @Override
    public final NetRecord readFrom(final BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream is handed to the RecordReader constructor, which applies the version checks
        // above.
        return new ThroughputSample(binaryDataStream);
    }
    
    static {
        // The local is needed because the static final EMPTY can be assigned only once, after the
        // try.
        ThroughputSample sample = null;
        try {
            sample = new ThroughputSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // EMPTY stays null when the default record cannot be read
        }
        EMPTY = sample;
    }
}
