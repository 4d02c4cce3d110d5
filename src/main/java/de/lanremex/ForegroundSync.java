/*
 * Runnable that applies a requested active state to the current DeviceInfo and saves settings when
 * that or anything else set Telemetry.dirty. It then commits the settings store and starts a
 * TrackerThread when the device is active with positive elapsed time. It clears Telemetry.dirty at
 * the end, so changes flagged before the run are persisted by it.
 */
package de.lanremex;

public final class ForegroundSync implements Runnable {
    public final boolean enabled;

    @Override // java.lang.Runnable
    public final void run() {
        DeviceInfo ncmq;
        boolean changed = Telemetry.dirty;
        if (DeviceInfo.isReady()) {
            ncmq = DeviceInfo.current;

            if (enabled != ncmq.isActive()) {
                ncmq.settings.active.value = enabled;
                changed = true;
            }
        }

        // The |= keeps a dirty flag set elsewhere; only a set flag triggers saveAll.
        if ((Telemetry.dirty |= changed)) {
            ncmq = DeviceInfo.current;

            ncmq.settings.saveAll();
        }

        ncmq = DeviceInfo.current;

        ncmq.settings.store.commit();
        if (ncmq.isActive() && ncmq.getElapsed() > 0) {
            new TrackerThread(ncmq).start();
        }

        // Cleared after the commit so the next run saves only new changes.
        Telemetry.dirty = false;
    }

    public ForegroundSync(boolean b) {
        enabled = b;
    }
}
