/*
 * Launches another app's activity, named by EXTRA_PACKAGE and EXTRA_ACTIVITY, closes itself and
 * logs the start. Only if starting it throws does it show its own two-button layout instead. Back
 * presses are logged as a cancel for the same package.
 */
package org.velrolia.meteor;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import org.velrolia.meteor.databinding.ActivityPlayBinding;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.CommonParams;
import org.velrolia.lib.analytics.EventDispatcher;

public class PlayActivity extends BaseActivity {
    public static final int NONE = 0;
    public ActivityPlayBinding binding;
    /**
     * Kept in fields so onBackPressed can log the package.
     */
    public String packageName = null;
    public String activityName = null;

    @Override
    public final void onBackPressed() {
        // Logged before the default handling closes the activity.
        EventDispatcher.logEventParam(CommonEventTypes.app_cancel, CommonParams.app, packageName);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getStringExtra("EXTRA_PACKAGE");
        activityName = getIntent().getStringExtra("EXTRA_ACTIVITY");
        // Both extras are required; without either one the activity closes at once.
        if (packageName == null || activityName == null) {
            finish();
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            // The class name is the package, a dot and the activity name; for example, package a.b
            // and activity Main give a.b.Main.
            intent.setComponent(new ComponentName(packageName, packageName + "." + activityName));
            intent.setFlags(67108864);
            startActivity(intent);
            // finish does not end onCreate, so the start is still logged after it.
            finish();
            EventDispatcher.logEventParam(CommonEventTypes.app_start, CommonParams.app, packageName);
        } catch (Exception e) {
            // the target app could not be started: show the dialog instead
            getDelegate().requestWindowFeature(1);
            // Reached for any exception thrown while starting the target.
            View root = getLayoutInflater().inflate(R.layout.activity_play, null, false);
            MaterialButton itemClose = (MaterialButton) root.findViewById(R.id.close);
            if (itemClose == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.close)));
            } else {
                MaterialButton itemGo = (MaterialButton) root.findViewById(R.id.go);
                if (itemGo == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.go)));
                } else if (((MaterialTextView) root.findViewById(R.id.header)) == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.header)));
                } else if (((MaterialTextView) root.findViewById(R.id.message)) == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.message)));
                } else {
                    this.binding = new ActivityPlayBinding((FrameLayout) root, itemClose, itemGo);
                    setContentView(root);
                    ((MaterialButton) this.binding.b).setOnClickListener(new PlayClickListener(this, 0));
                    ((MaterialButton) this.binding.c).setOnClickListener(new PlayClickListener(this, 1));
                    // A touch outside does not close this screen; a button or back is needed.
                    setFinishOnTouchOutside(false);
                }
            }
        }
    }
}
