/*
 * Traffic sample holding an int dtimeSec, four float amounts for all and mobile traffic in both
 * directions, and four long counters. Unlike the other samples here it extends ListSample, so it
 * carries an items list that starts empty and reports isEmpty as true. The reader constructor
 * reads the floats first and the counters only above version 13, with Long.MIN_VALUE filling each
 * missing counter. writeTo writes all nine fields in reading order, getTag gives the short label,
 * and EMPTY is read once from Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class TrafficSample extends ListSample
{
    public static final TrafficSample EMPTY;
    public final int dtimeSec;
    public final float allRxKb;
    public final float allTxKb;
    public final float mobileRxKb;
    public final float mobileTxKb;
    public final long cntAllRxB;
    public final long cntAllTxB;
    public final long cntMobileRxB;
    public final long cntMobileTxB;
    
    
    public TrafficSample(final int dtimeSec, final float allRxKb, final float allTxKb, final float mobileRxKb, final float mobileTxKb, final long cntAllRxB, final long cntAllTxB, final long cntMobileRxB, final long cntMobileTxB) {
        // ListSample takes only the reader and passes type 0 to SampleBase2 itself.
        super((RecordReader)null);
        this.dtimeSec = dtimeSec;
        this.allRxKb = allRxKb;
        this.allTxKb = allTxKb;
        this.mobileRxKb = mobileRxKb;
        this.mobileTxKb = mobileTxKb;
        this.cntAllRxB = cntAllRxB;
        this.cntAllTxB = cntAllTxB;
        this.cntMobileRxB = cntMobileRxB;
        this.cntMobileTxB = cntMobileTxB;
    }
    
    public TrafficSample(RecordReader reader) throws DataAccessException {
        super(reader);
        this.dtimeSec = reader.readInt(TrafficField.DTIME_SEC);
        this.allRxKb = reader.readFloat(TrafficField.ALL_RX_KB);
        this.allTxKb = reader.readFloat(TrafficField.ALL_TX_KB);
        this.mobileRxKb = reader.readFloat(TrafficField.MOBILE_RX_KB);
        this.mobileTxKb = reader.readFloat(TrafficField.MOBILE_TX_KB);
        // Example: version 13 leaves all four counters at Long.MIN_VALUE, version 14 reads all
        // four; one flag decides for all of them, so they are never partly present.
        final boolean b = reader.version() > 13;
        this.cntAllRxB = (b ? reader.readLongValue(TrafficField.CNT_ALL_RX_B) : Long.MIN_VALUE);
        this.cntAllTxB = (b ? reader.readLongValue(TrafficField.CNT_ALL_TX_B) : Long.MIN_VALUE);
        this.cntMobileRxB = (b ? reader.readLongValue(TrafficField.CNT_MOBILE_RX_B) : Long.MIN_VALUE);
        this.cntMobileTxB = (b ? reader.readLongValue(TrafficField.CNT_MOBILE_TX_B) : Long.MIN_VALUE);
    }

    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeInt(TrafficField.DTIME_SEC, this.dtimeSec);
        writer.writeFloat(TrafficField.ALL_RX_KB, this.allRxKb);
        writer.writeFloat(TrafficField.ALL_TX_KB, this.allTxKb);
        writer.writeFloat(TrafficField.MOBILE_RX_KB, this.mobileRxKb);
        writer.writeFloat(TrafficField.MOBILE_TX_KB, this.mobileTxKb);
        // Counters holding Long.MIN_VALUE from an old record are written out unchanged.
        writer.writeLong(TrafficField.CNT_ALL_RX_B, this.cntAllRxB);
        writer.writeLong(TrafficField.CNT_ALL_TX_B, this.cntAllTxB);
        writer.writeLong(TrafficField.CNT_MOBILE_RX_B, this.cntMobileRxB);
        writer.writeLong(TrafficField.CNT_MOBILE_TX_B, this.cntMobileTxB);
    }
    
    @Override
    public final String getName() {
        return "traffic";
    }
    
    @Override
    public final String getTag() {
        // Short label next to the longer name from getName.
        return "trx";
    }
    
    @Override
    public final NetRecord readFrom(final BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream is handed to the RecordReader constructor, which applies the version check
        // above.
        return new TrafficSample(binaryDataStream);
    }
    
    static {
        // The local is needed because the static final EMPTY can be assigned only once, after the
        // try.
        TrafficSample sample = null;
        try {
            sample = new TrafficSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // EMPTY stays null when the default record cannot be read
        }
        EMPTY = sample;
    }
}
