package de.valrolin.data.impl;

/**
 * One recognized activity: when it was reported, what it was, and how sure the recognition was
 * (percent).
 */
public final class ActivityRecord {
    public final long time;
    public final ActivityType type;
    public final int confidence;
    /** How long a scan result stays current during this activity (ActivityType.intervalMs). */
    public final long intervalMs;

    public ActivityRecord(long time, ActivityType type, int confidence) {
        this.time = time;
        this.type = type;
        this.confidence = confidence;
        this.intervalMs = type.intervalMs;
    }
}
