/*
 * Screen state sample with two ways in: a value constructor that divides both durations by 1000
 * before storing them, and a reader constructor that reads the five fields keyed by ScreenField.
 * writeTo writes the same five fields in the order the reader constructor reads them, and readFrom
 * builds a new sample from a stream. EMPTY is filled once at class load by reading
 * Constants.defaultValue.
 */
package de.valrolin.data.impl;

import de.lanremex.BinaryDataStream;
import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.RecordReader;
import de.lanremex.ValueWriter;

public final class ScreenSample extends NonListSample {
    public static final ScreenSample EMPTY;
    public final boolean screenOn;
    public final boolean userPresent;
    public final int screenOnTime;
    public final int screenOnTotalTime;
    public final short screenOnCount;

    public ScreenSample(final boolean screenOn, final boolean userPresent, final long screenOnTime, final long screenOnTotalTime, final short screenOnCount) {
        super((RecordReader)null, 0);
        this.screenOn = screenOn;
        this.userPresent = userPresent;
        // The division runs on longs first, so it truncates toward zero: 65432 gives 65 and -1500
        // gives -1; Math.floor then sees a whole number, and intValue clamps anything past the int
        // range to Integer.MAX_VALUE or Integer.MIN_VALUE.
        this.screenOnTime = new Double(Math.floor(screenOnTime / 1000L)).intValue();
        this.screenOnTotalTime = new Double(Math.floor(screenOnTotalTime / 1000L)).intValue();
        this.screenOnCount = screenOnCount;
    }
    
    /**
     * Fields come out in a fixed order: the two flags, the two int durations, then the short
     * count.
     */
    public ScreenSample(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        this.screenOn = reader.readBool(ScreenField.IS_SCREEN_ON);
        this.userPresent = reader.readBool(ScreenField.IS_USER_PRESENT);
        this.screenOnTime = reader.readInt(ScreenField.SCREEN_ON_TIME);
        this.screenOnTotalTime = reader.readInt(ScreenField.SCREEN_ON_TOTAL_TIME);
        this.screenOnCount = reader.readShort(ScreenField.SCREEN_ON_COUNT);
    }
    
    @Override
    public final void writeTo(final ValueWriter writer) throws DataAccessException {
        writer.writeBoolean(ScreenField.IS_SCREEN_ON, this.screenOn);
        writer.writeBoolean(ScreenField.IS_USER_PRESENT, this.userPresent);
        writer.writeInt(ScreenField.SCREEN_ON_TIME, this.screenOnTime);
        writer.writeInt(ScreenField.SCREEN_ON_TOTAL_TIME, this.screenOnTotalTime);
        writer.writeShort(ScreenField.SCREEN_ON_COUNT, this.screenOnCount);
    }
    
    @Override
    public final String getName() {
        return "screen_sample";
    }
    
    @Override
    public final NetRecord readFrom(final BinaryDataStream binaryDataStream) throws DataAccessException {
        // The stream goes straight to the RecordReader constructor, so a BinaryDataStream is read
        // field by field into a fresh sample.
        return new ScreenSample(binaryDataStream);
    }
    
    static {
        // A local holds the result because the static final EMPTY may be assigned only once, after
        // the try has finished either way.
        ScreenSample sample = null;
        try {
            sample = new ScreenSample(Constants.defaultValue);
        } catch (DataAccessException e) {
            // EMPTY stays null when the default record cannot be read
        }
        EMPTY = sample;
    }
}
