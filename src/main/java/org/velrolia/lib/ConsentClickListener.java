/*
 * Handles the prompt's two buttons by branching on the activity's current permissionState. The OK
 * action requests foreground or background location, opens the app's settings page, or grants
 * consent to partners; any other action either closes the prompt with a toast or records a
 * rejection. The request branches stamp lastRequestTime so that
 * PermissionsActivity.onRequestPermissionsResult can tell from the 500 ms gap whether a system
 * dialog was actually shown.
 */
package org.velrolia.lib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.Date;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.meteor.R;

public final class ConsentClickListener implements View.OnClickListener {

  protected static final int KIND_OK = 0;
  protected static final int KIND_CANCEL = 1;

  /**
   * KIND_OK (0) selects the confirm branch; any other value, including KIND_CANCEL, falls into the
   * reject branch.
   */
  public final int action;

  public final PermissionsActivity activity;

  public ConsentClickListener(PermissionsActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    PermissionsActivity activity = this.activity;
    switch (action) {
      case KIND_OK: {
        // zero-based index of the state
        switch (androidx.constraintlayout.core.g.d(activity.permissionState)) {
          case PermissionsActivity.PERMISSION_NOT_GRANTED_LOCATION_REQUIRED - 1:
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                                  PermissionsActivity.DEFAULT_CODE);
            activity.lastRequestTime = System.currentTimeMillis();
            return;
          case PermissionsActivity.PERMISSION_NOT_GRANTED_LOCATION_REQUIRED_IN_BACKGROUND - 1:
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"},
                                  PermissionsActivity.DEFAULT_CODE);
            activity.lastRequestTime = System.currentTimeMillis();
            return;
          // Once the system stops showing the permission dialog, the user is sent to this app's
          // details page in system settings and the prompt closes.
          case PermissionsActivity.PERMISSION_NOT_GRANTED - 1: {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            activity.finish();
            return;
          }
          case PermissionsActivity.PERMISSION_NOT_GRANTED_CONSENT_REQUIRED - 1:
          case PermissionsActivity.PERMISSION_GRANTED_CONSENT_RESHOWN - 1:
            // Example: partners a, b and c with a already granted give notGrantedPartnerIds {b,
            // c}, so only b and c are granted; with nothing granted yet, every partner id is
            // granted.
            if (activity.consentStatus.onlySomePartnersAreNeeded) {
              ConsentManager2.getInstance().setPartnersGranted(activity.consentStatus.notGrantedPartnerIds, true);
            } else {
              ConsentManager2.getInstance().setPartnersGranted(ConsentManager2.getInstance().getAllPartnerIds(), true);
            }
            // Recomputes the state; with every partner granted, consentIsNeeded becomes false, so
            // the prompt normally finishes.
            activity.onPermissionsGranted();
            activity.lastRequestTime = System.currentTimeMillis();
            return;
          default:
            activity.lastRequestTime = System.currentTimeMillis();
            return;
        }
      }
      default: {
        int stateIndex = androidx.constraintlayout.core.g.d(activity.permissionState);
        if (stateIndex != PermissionsActivity.PERMISSION_NOT_GRANTED_CONSENT_REQUIRED - 1
            && stateIndex != PermissionsActivity.PERMISSION_GRANTED_CONSENT_RESHOWN - 1) {
          Toast.makeText(activity, R.string.cp_toast_location_not_granted, Toast.LENGTH_LONG).show();
          activity.finish();
        } else {
          if (activity.consentStatus.onlySomePartnersAreNeeded) {
            ConsentManager2.getInstance().setPartnersGranted(activity.consentStatus.notGrantedPartnerIds, false);
          } else {
            ConsentManager2.getInstance().setPartnersGranted(ConsentManager2.getInstance().getAllPartnerIds(), false);
          }
          // Stamping the display time makes the recompute in onPermissionsGranted find timeIsRight
          // false in NORMAL mode, so the form closes and stays hidden for
          // consentFormIntervalSeconds instead of reappearing.
          ConsentManager2.getInstance().prefs.edit().putLong(ConsentManager2.KEY_CONSENT_FORM_LAST_DISPLAYED, new Date().getTime()).apply();
          EventDispatcher.logEvent(CommonEventTypes.consent_dialog_displayed, null);

          activity.onPermissionsGranted();
        }
        return;
      }
    }
  }
}
