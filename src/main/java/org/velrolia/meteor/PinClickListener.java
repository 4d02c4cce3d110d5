/*
 * Handles the buttons of PinActivity. Mode 0 deletes the shown position from the PositionStore and
 * closes the activity with RESULT_OK; every other mode calls savePosition.
 */
package org.velrolia.meteor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

public final class PinClickListener implements View.OnClickListener {
    public final int mode;
    public final PinActivity activity;

    public PinClickListener(PinActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode){
            case 0: {
                PinActivity a = activity;
                PositionStore store = a.positionStore;
                String id = a.position.id;
                // The prefs removal and the clearing of cachedPositions both happen under the
                // store's monitor, so code that locks the same store sees them as one step.
                synchronized (store){
                    ((SharedPreferences) store.prefs).edit().remove(id).apply();
                    store.cachedPositions = null;
                }
                // The result is set before finish() so the calling activity receives RESULT_OK
                // after the deletion.
                a.setResult(Activity.RESULT_OK);
                a.finish();
                return;
            }

            case 1: {
                int none = PinActivity.NONE;
                activity.savePosition();
                return;
            }

            default: {
                int none = PinActivity.NONE;
                activity.savePosition();
            }
        }
    }
}
