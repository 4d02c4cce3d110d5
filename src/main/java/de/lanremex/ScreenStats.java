/*
 * Screen on, off and present counts and durations as one record named "screen". A record can be
 * read from a RecordReader or built from millisecond durations, which are stored as whole seconds.
 * DEFAULT is read once from Constants.defaultValue and stays null if that read throws
 * DataAccessException.
 */
package de.lanremex;

import de.valrolin.data.impl.SampleBase2;

public final class ScreenStats extends SampleBase2 {
    public final short screenOnCount;
    public final int screenOnTime;
    public final short screenOffCount;
    public final int screenOffTime;
    public final short screenPresentCount;
    public final int screenPresentTime;
    public static final ScreenStats DEFAULT;

    static {
        ScreenStats defaultStats = null;
        try {
            defaultStats = new ScreenStats(Constants.defaultValue);
        } catch (DataAccessException ignored) {
        }
        DEFAULT = defaultStats;
    }

    public ScreenStats(RecordReader reader) throws DataAccessException {
        super(reader, 2);
        // Fields are read in the same fixed order that writeTo writes them, each under its
        // matching metric key.
        this.screenOnCount = reader.readShort(ScreenMetric.SCREEN_ON_COUNT);
        this.screenOnTime = reader.readInt(ScreenMetric.SCREEN_ON_TIME);
        this.screenOffCount = reader.readShort(ScreenMetric.SCREEN_OFF_COUNT);
        this.screenOffTime = reader.readInt(ScreenMetric.SCREEN_OFF_TIME);
        this.screenPresentCount = reader.readShort(ScreenMetric.SCREEN_PRESENT_COUNT);
        this.screenPresentTime = reader.readInt(ScreenMetric.SCREEN_PRESENT_TIME);
    }

    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeShort(ScreenMetric.SCREEN_ON_COUNT, this.screenOnCount);
        writer.writeInt(ScreenMetric.SCREEN_ON_TIME, this.screenOnTime);
        writer.writeShort(ScreenMetric.SCREEN_OFF_COUNT, this.screenOffCount);
        writer.writeInt(ScreenMetric.SCREEN_OFF_TIME, this.screenOffTime);
        writer.writeShort(ScreenMetric.SCREEN_PRESENT_COUNT, this.screenPresentCount);
        writer.writeInt(ScreenMetric.SCREEN_PRESENT_TIME, this.screenPresentTime);
    }

    @Override
    public final String getName() {
        return "screen";
    }

    public final int toSeconds(long millis) {
        // millis / 1000 is long division that truncates toward zero before the floor, so 61,999 ms
        // gives 61. A result above Integer.MAX_VALUE saturates when narrowed to int.
        return new Double(Math.floor(millis / 1000)).intValue();
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream stream) throws DataAccessException {
        // Decodes a new record from the stream; the fields of this instance are not used.
        return new ScreenStats(stream);
    }

    public ScreenStats(short screenOnCount, long screenOnTime, short screenOffCount, long screenOffTimeMs, short screenPresentCount, long screenPresentTimeMs) {
        // No reader is given, so the base gets null. Counts are kept as passed, and durations are
        // converted from milliseconds.
        super(null, 2);
        this.screenOnCount = screenOnCount;
        this.screenOnTime = toSeconds(screenOnTime);
        this.screenOffCount = screenOffCount;
        this.screenOffTime = toSeconds(screenOffTimeMs);
        this.screenPresentCount = screenPresentCount;
        this.screenPresentTime = toSeconds(screenPresentTimeMs);
    }
}
