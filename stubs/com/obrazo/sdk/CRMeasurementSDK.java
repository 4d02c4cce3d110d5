// Stand-in for the Obrazo measurement SDK (com.obrazo.sdk.CRMeasurementSDK), which is not in the tree nor
// served. It keeps the measuring state only and measures nothing.
package com.obrazo.sdk;

import android.content.Context;

public final class CRMeasurementSDK {
    private static String clientKey;
    private static boolean measuring;

    private CRMeasurementSDK() {
    }

    /** Told whether measuring runs after startMeasuring. */
    public interface StartCallback {
        void onResult(boolean measuring);
    }

    public static synchronized void init(Context context, String key) {
        clientKey = key;
    }

    public static synchronized void startMeasuring(Context context, StartCallback callback) {
        if (clientKey == null) {
            throw new IllegalStateException("CRMeasurementSDK.init was not called");
        }
        measuring = true;
        callback.onResult(true);
    }

    public static synchronized void stopMeasuring(Context context) {
        measuring = false;
    }

    public static synchronized boolean isMeasuring() {
        return measuring;
    }
}
