/*
 * Runs a location-permission screen that ends with RESULT_OK once location is granted and
 * RESULT_CANCELED when the user declines. onCreate finishes at once if access is already there;
 * otherwise it shows the layout, and ButterKnife.bind wires the go and close buttons through
 * PermissionsActivity_ViewBinding. The go button stamps lastRequestTime and requests the
 * permission under code 3. onRequestPermissionsResult then finishes, or, when the answer came back
 * within 500 ms of that tap, swaps the texts to a prompt that sends the user to settings.
 * shouldShowRationale, initViews and getAnalyticsSource are overridable hooks.
 */
package org.velrolia.meteor;

import a.b.i.f_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.base.core.BaseActivity;
import app.base.core.PermissionUtils;
import app.base.core.SettingsClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import i.a.a_2;

import java.util.Arrays;

import org.velrolia.meteor.analytics.Analytics;
import org.velrolia.meteor.analytics.EventType;
import org.velrolia.meteor.analytics.Param;

public class PermissionsActivity extends BaseActivity {
    public static final int DEFAULT_ID = 0;

    @BindView(R.id.message)
    public TextView message;
    @BindView(R.id.header)
    public TextView header;

    @BindView(R.id.go)
    public f_2 go;
    @BindView(R.id.close)
    public f_2 close;

    /**
     * Set by the go button's click just before requesting. It stays null until then, and
     * onRequestPermissionsResult treats null as a normal answer.
     */
    public Long lastRequestTime;

    /**
     * Must match the code the binding passes to requestPermissions, or the result falls through
     * the switch and is ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 3;
    private static final int RESULT_DENIED = Activity.RESULT_CANCELED;

    /**
     * While shouldShowRationale is not overridden, the result depends only on
     * PermissionUtils.isLocationGranted.
     */
    public boolean hasLocationPermission() {
        return PermissionUtils.isLocationGranted(this)
                || (!shouldShowRationale() && PermissionUtils.isLocationGranted(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the grant check, so it runs even when the activity finishes immediately.
        initViews();

        a_2.d.a(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> %s", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION"));
        // An already-granted permission returns RESULT_OK before any layout is set or any view is
        // bound.
        if (hasLocationPermission()) {
            a_2.d.a("Permission already granted");
            finishWithResult(true);
            return;
        }

        x(1);
        setContentView(R.layout.activity_permissions);
        // Touches outside the window do not finish it.
        this.setFinishOnTouchOutside(false);

        // Binding must follow setContentView so the ids exist, and must precede updateTexts, which
        // dereferences the bound fields.
        ButterKnife.bind(this, getWindow().getDecorView());
        updateTexts();
    }

    /**
     * Picks the text set from the live grant state. onRequestPermissionsResult calls it again when
     * this grant check passes but hasLocationPermission did not.
     */
    public final void updateTexts() {
        if (PermissionUtils.isLocationGranted(this)) {
            message.setText(R.string.permissions_text2);
            header.setText(R.string.permissions_title2);
            go.setText(R.string.permissions_ok2);
            close.setText(R.string.permissions_nok2);
        } else {
            message.setText(R.string.permissions_text);
            header.setText(R.string.permissions_title);
            go.setText(R.string.permissions_ok);
            close.setText(R.string.permissions_nok);
        }
    }

    public void finishWithResult(boolean result) {
        // RESULT_DENIED is RESULT_CANCELED, and an empty Intent is attached either way.
        setResult(result ? Activity.RESULT_OK : RESULT_DENIED, new Intent());
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers arriving within 500 ms of the tap are handled as ones the user never saw. With a
        // tap at 10000 ms and a result at 10300, 300 > 500 is false, so the settings prompt is
        // shown; a result at 11200 gives 1200 and takes the normal path.
        final boolean showShownSetup = lastRequestTime == null || System.currentTimeMillis() - lastRequestTime > 500;
        a_2.d.a("Permision request result %s/%s - %s", Arrays.toString(permissions), Arrays.toString(grantResults), showShownSetup);
        // Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                if (hasLocationPermission()) {
                    Analytics.logEvent(EventType.permission_location_granted, Param.from, getAnalyticsSource());
                    finishWithResult(true);
                } else {
                    // The activity stays open here, and the go listener is replaced so the next
                    // tap goes to SettingsClickListener instead of a new request.
                    if (!showShownSetup) {
                        header.setText(R.string.permissions_to_settings_title);
                        message.setText(R.string.permissions_to_settings_text);
                        go.setText(R.string.permissions_to_settings_button_ok);
                        close.setText(R.string.close);
                        go.setOnClickListener(new SettingsClickListener(this));
                        return;
                    }
                    if(PermissionUtils.isLocationGranted(this)) {
                        updateTexts();
                    }else {
                        // Denied on the normal path: log the event, show a toast and finish with
                        // RESULT_CANCELED.
                        Analytics.logEvent(EventType.permission_location_revoked, Param.from, getAnalyticsSource());
                        Toast.makeText(this, R.string.location_not_granted, Toast.LENGTH_LONG).show();
                        finishWithResult(false);
                    }
                }
                return;
        }
    }

    public boolean shouldShowRationale() {
        return false;
    }

    public void initViews() {
    }

    /**
     * Sent as the Param.from value of the granted and revoked events.
     */
    public String getAnalyticsSource() {
        return "main";
    }
}
