package de.lanremex;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Message text is fixed at construction. The formatted forms are cached lazily without a lock, so
 * two threads may compute them twice, with equal results.
 */
public final class LogRecord {

    public final long timestamp;
    public final String message;
    public final Object[] args;
    public final String tag;
    public final LogLevel level;

    public String renderedText;
    public String formattedMessage;

    public static final StringBuilder buffer;
    public static final SimpleDateFormat timeFormat;
    public static final Object LOCK = new Object();

    public LogRecord(String tag, LogLevel level, String format, Object... args) {
        this.timestamp = System.currentTimeMillis();
        this.tag = tag;
        this.level = level;
        // A null format becomes the text "null". Surrounding whitespace is trimmed.
        this.message = format == null ? "null" : format.trim();
        this.args = args;
    }

    public LogRecord(String tag, LogLevel level, Object msg) {
        this.timestamp = System.currentTimeMillis();
        this.tag = tag;
        this.level = level;
        this.message = msg == null ? "null" : msg.toString().trim();
        this.args = null;
    }

    public final String formatMessage() {
        if (formattedMessage != null)  // already cached
            return formattedMessage;

        Charset charset = FileUtils.UTF8;

        if (args == null || args.length == 0) {
            formattedMessage = message;
        } else {
            // LOCK is reentrant, which lets toString call this while already holding it.
            synchronized (LOCK) {
                try {
                    // Locale.US keeps decimal separators independent of the device locale.
                    formattedMessage = String.format(Locale.US, message, args);
                } catch (Throwable format) {
                    // Errors may occur for example when the message contains '%' chars which
                    // should actually be outputted.
                    formattedMessage = message;
                }
            }
        }

        return formattedMessage;
    }

    @Override
    public final String toString() {
        if (renderedText != null)  // already cached
            return renderedText;

        // The shared buffer and SimpleDateFormat are not thread-safe, hence the lock.
        synchronized (LOCK) {
            buffer.setLength(0);
            // Example output: "NCsysState | 14:03:07.120 | INFO | Flightmode: true".
            buffer.append(tag).append(" | ").append(timeFormat.format(timestamp))
                    .append(" | ").append(level.name()).append(" | ").append(formatMessage());
            renderedText = buffer.toString();
        }

        return renderedText;
    }

    static {
        buffer = new StringBuilder(1000);
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT);
    }
}
