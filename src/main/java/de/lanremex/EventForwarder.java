/*
 * Log listener that passes each record whose level is at or above the level currently selected in
 * the owner's settings to the owner's worker task. The record is wrapped in a LogEvent and
 * enqueued while holding the queue's own lock, which the worker shares.
 */
package de.lanremex;

public final class EventForwarder extends LogListener {
    public final DeviceInfo owner;

    @Override // de.lanremex.LogSink
    public final void onLog(LogRecord record) {
        DeviceInfo ncmq = owner;

        // Levels are compared by enum position: a record passes when its level is declared at or
        // after the selected one, so reordering LogLevel changes the filter.
        if (record.level.ordinal() >= ((LogLevel) ncmq.settings.logTable.getSelected()).ordinal()) {
            WorkerTask task = ncmq.worker;
            LogEvent logEvent = new LogEvent(record);
            synchronized (task.queue) {
                task.queue.enqueue(logEvent);
            }
        }
    }

    public EventForwarder(DeviceInfo ncmq) {
        owner = ncmq;
    }
}
