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
}
