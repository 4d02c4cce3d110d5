package de.lanremex;

import java.util.List;

/**
 * A log record written into the record file when its level reaches the configured log level
 * (EventForwarder).
 */
public final class LogEvent extends NetRecord {
    public static final LogEvent TEMPLATE;

    public final long timestamp;
    public final LogLevel level;
    public final String tag;
    public final String message;

    static {
        LogEvent template = null;
        try {
            template = new LogEvent(Constants.DEFAULT_VALUE);
        } catch (DataAccessException ignored) {
        }
        TEMPLATE = template;
    }

    public LogEvent(LogRecord record) {
        super(null);
        this.timestamp = record.timestamp;
        this.level = record.level;
        this.tag = record.tag;
        this.message = record.formatMessage();
    }

    public LogEvent(RecordReader reader) throws DataAccessException {
        super(reader);
        this.timestamp = reader.readLong(RecordField.VERSION);
        this.level = reader.readEnum(RecordField.VERSION, LogLevel.class);
        this.tag = reader.readStringField(RecordField.ID);
        this.message = reader.readTextField(RecordField.DATA);
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final String getName() {
        return "log";
    }

    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        writer.writeLong(RecordField.VERSION, timestamp);
        writer.writeEnum(RecordField.VERSION, level);
        writer.writeString(RecordField.ID, tag);
        writer.writeText(RecordField.DATA, message);
    }

    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new LogEvent(reader);
    }

    @Override
    public final List getEntries() {
        return null;
    }
}
