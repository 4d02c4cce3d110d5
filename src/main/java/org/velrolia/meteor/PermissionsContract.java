package org.velrolia.meteor;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import org.velrolia.lib.ConsentModeHolder;

/**
 * BaseActivity.permissionLauncher's contract: opens org.velrolia.lib.PermissionsActivity in the
 * holder's mode (1 NORMAL, 2 FORCE, 3 FORCE_ALL_PARTNERS, passed by name as "consentMode"); mode 0
 * passes no extras.
 */
public final class PermissionsContract extends ActivityResultContract<ConsentModeHolder, ActivityResult> {
    static final String[] MODE_NAMES = {"NORMAL", "FORCE", "FORCE_ALL_PARTNERS"};

    @Override
    public Intent createIntent(Context context, ConsentModeHolder holder) {
        Intent intent = new Intent().setClassName(context, "org.velrolia.lib.PermissionsActivity");
        if (holder != null && holder.mode > 0) {
            intent.putExtra("consentMode", MODE_NAMES[holder.mode - 1]);
        }
        return intent;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
