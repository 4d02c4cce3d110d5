/*
 * Finishes the given ad activity when its dialog is cancelled, for example by the back key,
 * without running any click action.
 */
package org.velrolia.lib.ads;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final AdActivity activity;

    public DialogCancelListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
