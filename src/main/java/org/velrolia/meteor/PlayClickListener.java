/*
 * Handles the two buttons of PlayActivity. Mode 0 opens the store page for the activity's
 * packageName, and any other mode acts as a back press.
 */
package org.velrolia.meteor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.CommonParams;
import org.velrolia.lib.analytics.EventDispatcher;

public final class PlayClickListener implements View.OnClickListener {
    public final int mode;
    public final PlayActivity activity;

    public PlayClickListener(PlayActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PlayActivity a = activity;
        switch (mode){
            case 0: {
                String pn = a.packageName;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pn));
                try {
                    a.startActivity(intent);
                }
                catch (Throwable ignore){
                    // On failure the user sees a toast, nothing is logged and the activity stays
                    // open.
                    Toast.makeText(a, R.string.noplay, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a successful launch logs app_install with the package name and then closes
                // the activity.
                EventDispatcher.logEventParam(CommonEventTypes.app_install, CommonParams.app, a.packageName);
                a.finish();
                return;
            }

            default: {
                int none = PlayActivity.NONE;
                a.onBackPressed();
            }
        }
    }
}
