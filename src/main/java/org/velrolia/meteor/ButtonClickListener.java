/*
 * Handles button clicks for two screens, choosing the behaviour by the type fixed at construction.
 * Types 0 and 1 close the custom-map screen as cancelled or confirmed. Any other type triggers
 * back navigation on the about screen.
 */
package org.velrolia.meteor;

import android.app.Activity;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Types 0 and 1 need host to be a CustomMapActivity and any
     * other value needs an About, or the cast throws.
     */
    public final int type;
    public final BaseActivity host;

    public ButtonClickListener(BaseActivity host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                CustomMapActivity cActivity = (CustomMapActivity) host;
                cActivity.setResult(Activity.RESULT_CANCELED);
                cActivity.finish();
                break;
            case 1:
                cActivity = (CustomMapActivity) host;
                // The entered text is stored before the result is set and the screen finishes, so
                // the saved setting is in place once RESULT_OK is delivered.
                cActivity.putSetting(Setting.SETTING_CUSTOM_MAP, ((TextInputEditText) cActivity.binding.input).getText().toString());
                cActivity.setResult(Activity.RESULT_OK);
                cActivity.finish();
                break;
            default:
                ((About) host).onBackPressed();
                break;
        }
    }
}
