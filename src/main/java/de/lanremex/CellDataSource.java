package de.lanremex;

/**
 * Marks the SDK's stores of cell data (LteCellStore) and holds the build switches of the SDK: it
 * runs (not disabled), schedules its periodic work through WorkManager, keeps scanning on activity
 * changes, and hands the alarm the plain service PendingIntent.
 */
public interface CellDataSource {
    boolean IS_DISABLED = false;
    boolean useWorkManager = true;
    boolean scanEnabled = true;
    boolean USE_PENDING_INTENT_HELPER = false;
}
