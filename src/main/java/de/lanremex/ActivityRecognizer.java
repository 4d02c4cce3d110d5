package de.lanremex;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

import de.valrolin.data.impl.ActivityRecord;
import de.valrolin.data.impl.ActivityType;

/**
 * Keeps the activities that activity recognition reports (MQservAct), so a session can tell what
 * the user was doing at a given time.
 */
public final class ActivityRecognizer {
    private static final String TAG = "NCmqSrvDevAct";
    /** How many reports are kept. */
    private static final int MAX_RECORDS = 20;

    public static final ActivityRecognizer instance = new ActivityRecognizer();

    /** When the last activity event (recognition result or fence change) came. */
    public long lastEventTime;
    private final ArrayList<ActivityRecord> records = new ArrayList<>();

    /**
     * Stores the most probable activity of the result; test results (fromTest) are only logged.
     */
    public final synchronized void handleResult(ActivityRecognitionResult result, boolean fromTest) {
        DetectedActivity activity = result.getMostProbableActivity();
        ActivityType type = toType(activity.getType());
        Log2.debugFormat(TAG, "activity %s (%d%%)", type, activity.getConfidence());
        if (fromTest) {
            return;
        }
        lastEventTime = System.currentTimeMillis();
        records.add(new ActivityRecord(result.getTime(), type, activity.getConfidence()));
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }

    /** The last activity reported at or before the time, or null. */
    public final synchronized ActivityRecord activityAt(long time) {
        for (int i = records.size() - 1; i >= 0; i--) {
            ActivityRecord record = records.get(i);
            if (record.time <= time) {
                return record;
            }
        }
        return null;
    }

    /** DetectedActivity's types in ActivityType's order (6 is not a type). */
    static ActivityType toType(int detected) {
        switch (detected) {
            case DetectedActivity.IN_VEHICLE:
                return ActivityType.IN_VEHICLE;
            case DetectedActivity.ON_BICYCLE:
                return ActivityType.ON_BICYCLE;
            case DetectedActivity.ON_FOOT:
                return ActivityType.ON_FOOT;
            case DetectedActivity.STILL:
                return ActivityType.STILL;
            case DetectedActivity.TILTING:
                return ActivityType.TILTING;
            case DetectedActivity.WALKING:
                return ActivityType.WALKING;
            case DetectedActivity.RUNNING:
                return ActivityType.RUNNING;
            default:
                return ActivityType.UNKNOWN;
        }
    }
}
