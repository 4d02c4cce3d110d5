/*
 * Dispatches clicks by actionType, with target cast to what each branch needs. Type 0 logs
 * click_animate and steps the radar frames of the Meteor target; type 1 runs an action chosen by
 * the StatusState in the clicked view's tag; any other type opens CustomMapActivity from the
 * Meteor that holder.e is cast to. The instant-app path asks the store to install the app and
 * falls back to the store page.
 */
package org.velrolia.meteor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;

public final class MeteorClickListener implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public MeteorClickListener(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                EventDispatcher.logEventParam(CommonEventTypes.click_animate, null, null);
                Meteor meteor = (Meteor) target;
                // Pending holds one slot per past frame, so with 6 slots a progress of 5 advances
                // and 6 rewinds; MeteorLongClickListener makes the opposite choice.
                if (meteor.slidebar.getProgress() < MeteorManager.getInstance(meteor).getPending().size()) {
                    Meteor.advanceFrame(meteor, true);
                } else {
                    Meteor.rewindFrame(meteor, true);
                }
                break;
            case 1:
                StatusState data = (StatusState) v.getTag();
                meteor = (Meteor) target;
                // Cases follow StatusState declaration order, so reordering its constants changes
                // which action a tag triggers; ordinals 0, 1 and any other unlisted one log
                // click_logo.
                switch (data.ordinal()) {
                    default:
                        EventDispatcher.logEventParam(CommonEventTypes.click_logo, null, null);
                        break;
                    case 4:
                        meteor.scheduleFrame(true);
                        break;
                    case 5:
                        // The only button just closes the dialog; nothing is retried here.
                        AlertDialog.Builder builder = new AlertDialog.Builder(meteor);
                        builder.setMessage(R.string.dialog_network_message)
                                .setTitle(R.string.dialog_network_title)
                                .setNegativeButton(R.string.dialog_network_button_title, new DismissDialogListener());
                        builder.create().show();
                        break;
                    case 3:
                        meteor.frameTicker.run();
                        break;
                    case 2:
                        launchTargetedInstantApp(meteor);
                        break;
                }
                break;
            default:
                androidx.sqlite.db.f holder = (androidx.sqlite.db.f) target;
                Activity activity = (Meteor) holder.e;
                // The activity is named by a string, so renaming it fails at run time rather than
                // compile time; the result comes back under request code 22.
                activity.startActivityForResult(new Intent().setClassName(activity, "org.velrolia.meteor.CustomMapActivity"), 22);
                break;
        }
    }

    /**
     * Does nothing unless the app is running as an instant app.
     */
    protected void launchTargetedInstantApp(final Meteor meteor) {
        String targetAppPackage = "org.velrolia.meteor";
        // Carried inside the install request so the store can open the app's main entry point once
        // it is installed.
        Intent postInstallIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(targetAppPackage);
        // only an instant app offers the full install
        if (com.google.android.gms.instantapps.InstantApps.getPackageManagerCompat(meteor).isInstantApp()) {
            if (postInstallIntent == null) {
                postInstallIntent = new Intent();
            }
            Uri.Builder builder = new Uri.Builder().scheme("market").authority("details")
                    .appendQueryParameter("id", meteor.getPackageName());
            if (!TextUtils.isEmpty("instant")) {
                builder.appendQueryParameter("referrer", "instant");
            }
            Intent installIntent = new Intent("com.google.android.finsky.action.IA_INSTALL")
                    .setData(builder.build()).setPackage("com.android.vending");
            installIntent.putExtra("postInstallIntent", postInstallIntent);
            // Flags 0 only ask whether any activity accepts the install action; without this check
            // startActivityForResult would throw ActivityNotFoundException.
            if (meteor.getPackageManager().resolveActivity(installIntent, 0) != null) {
                meteor.startActivityForResult(installIntent, 33);
            } else {
                // fall back to the store page
                Intent storeIntent = new Intent(Intent.ACTION_VIEW)
                        .setPackage("com.android.vending")
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .putExtra("callerId", meteor.getPackageName()).putExtra("overlay", true);
                // Same URI as above, opened as a plain store view; both paths use request code 33,
                // so one result check covers either.
                Uri.Builder storeBuilder = new Uri.Builder().scheme("market").authority("details")
                        .appendQueryParameter("id", meteor.getPackageName());
                if (!TextUtils.isEmpty("instant")) {
                    storeBuilder.appendQueryParameter("referrer", "instant");
                }
                storeIntent.setData(storeBuilder.build());
                meteor.startActivityForResult(storeIntent, 33);
            }
        }
    }

}
