package com.google.android.datatransport.runtime.backends;

import org.velrolia.meteor.R;

/**
 * The project's own pin colour table: colours are numbered 1..5 (see androidx.constraintlayout.core.g),
 * each with its radio button in the pin screen and its marker drawable.
 */
public final class c {

    /**
     * The radio button that picks the colour.
     */
    public static int c(int color) {
        switch (color) {
            case 2: return R.id.pin_color_2;
            case 3: return R.id.pin_color_3;
            case 4: return R.id.pin_color_4;
            case 5: return R.id.pin_color_5;
            default: return R.id.pin_color_1;
        }
    }

    /**
     * The marker drawable of the colour.
     */
    public static int d(int color) {
        switch (color) {
            case 2: return R.drawable.pin_2;
            case 3: return R.drawable.pin_3;
            case 4: return R.drawable.pin_4;
            case 5: return R.drawable.pin_5;
            default: return R.drawable.pin_1;
        }
    }
}
