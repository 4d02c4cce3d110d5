package org.velrolia.meteor.databinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The view of activity_custom_map that ButtonClickListener reads: input, the tile-server URL.
 */
public final class ActivityCustomMapBinding {
    public final TextInputEditText input;

    public ActivityCustomMapBinding(TextInputEditText input) {
        this.input = input;
    }
}
