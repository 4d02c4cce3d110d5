package de.lanremex;

/**
 * Build switches of the SDK: it runs (not disabled), schedules its periodic work through
 * WorkManager, keeps scanning on activity changes, and hands the alarm the plain service
 * PendingIntent.
 */
public final class CellDataSource {
    public static final boolean IS_DISABLED = false;
    public static final boolean useWorkManager = true;
    public static final boolean scanEnabled = true;
    public static final boolean USE_PENDING_INTENT_HELPER = false;

    private CellDataSource() {
    }
}
