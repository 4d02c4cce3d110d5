package de.lanremex;

/**
 * The controller's background worker (DeviceInfo.worker): the thread that works while the SDK
 * samples in the background. Only stop() is called in this build; nothing starts a worker yet.
 */
public final class WorkerTask {
    /** The worker's thread while it runs. */
    public volatile Thread thread;

    /** Ends the worker: its thread is interrupted and let go. */
    public final void stop() {
        Thread running = thread;
        thread = null;
        if (running != null) {
            running.interrupt();
        }
    }

    /** Records waiting for the next record file (EventForwarder's log records); users lock it. */
    public final RecordQueue queue = new RecordQueue();

    /** The records the controller's sessions write into their record file (SessionRecorder). */
    public static final class RecordQueue {
        private final java.util.ArrayList<NetRecord> records = new java.util.ArrayList<>();

        public void enqueue(NetRecord record) {
            records.add(record);
        }

        /** The waiting records, oldest first; the queue is left empty. */
        public java.util.List<NetRecord> drain() {
            java.util.List<NetRecord> taken = new java.util.ArrayList<>(records);
            records.clear();
            return taken;
        }
    }
}
