/*
 * Handles intents on the IntentService thread and hands any activity recognition result they carry
 * to the shared ActivityRecognizer instance, passing false as the second argument.
 */
package de.lanremex;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;

/**
 * Passes activity recognition results to the recognizer.
 */
public abstract class ActivityRecognitionService extends IntentService {

    private static final String TAG = "NCmqSrvDevAct";

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents without a recognition result are dropped before the recognizer is touched.
        if (!ActivityRecognitionResult.hasResult(intent)) {
            return;
        }
        final ActivityRecognizer recognizer = ActivityRecognizer.instance;
        recognizer.handleResult(ActivityRecognitionResult.extractResult(intent), false);
    }

    public ActivityRecognitionService(String name) {
        super(name);
    }
}
