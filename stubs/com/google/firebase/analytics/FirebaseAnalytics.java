// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here serves.
// Events, the user id and user properties are written to the log under the tag "FA", as Firebase's
// debug logging does; nothing is uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FA", "Logging event: " + name + (params == null ? "" : " " + params));
    }

    public void setUserProperty(String name, String value) {
        Log.i("FA", "Setting user property: " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i("FA", "Setting user id: " + id);
    }
}
