package de.lanremex;

/**
 * Receives every dispatched record on the thread that logged it.
 */
public abstract class LogListener {
    public abstract void onLog(LogRecord record);
}
