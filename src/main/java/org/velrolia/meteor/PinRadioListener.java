/*
 * Updates the pin image in PinActivity's binding whenever the radio selection changes, choosing
 * the image from the candidate that matches the checked id.
 */
package org.velrolia.meteor;

import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;

public final class PinRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final PinActivity activity;

    public PinRadioListener(PinActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int none = PinActivity.NONE;
        PinActivity a = activity;
        // find the pin type whose radio button is checked
        int[] types = androidx.constraintlayout.core.g.e(5);
        // If no candidate matches checkedId, type stays 0, and that value still picks the image
        // set below.
        int type = 0;
        // Scans candidates in array order and keeps the first match.
        for (int candidate : types) {
            if (com.google.android.datatransport.runtime.backends.c.c(candidate) == checkedId) {
                type = candidate;
                break;
            }
        }
        ((AppCompatImageView) a.binding.e).setImageResource(com.google.android.datatransport.runtime.backends.c.d(type));
    }
}
