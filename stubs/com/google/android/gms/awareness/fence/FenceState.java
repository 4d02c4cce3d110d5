// Stand-in for the fence state of Google Play services Awareness
// (com.google.android.gms:play-services-awareness), which no registry here serves: the state of one
// fence that a fence PendingIntent delivers, read from the intent's extras "fence_key" and
// "fence_current_state" (0 unknown, 1 false, 2 true, as the library's constants).
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public final class FenceState {
    private final String fenceKey;
    private final int currentState;

    private FenceState(String fenceKey, int currentState) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
    }

    /** The fence state the intent carries. */
    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra("fence_key"), intent.getIntExtra("fence_current_state", 0));
    }

    public String getFenceKey() {
        return fenceKey;
    }

    public int getCurrentState() {
        return currentState;
    }
}
