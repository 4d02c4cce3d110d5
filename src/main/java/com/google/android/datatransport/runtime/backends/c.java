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

    /**
     * The netcheck SDK's message ids of its log file's faults: 1 the file can't be created, 2 the
     * file isn't writable, 3 not even the default file is writable.
     */
    public static int b(int fault) {
        switch (fault) {
            case 1: return R.string.FXA_ERR_FILECREAT;
            case 2: return R.string.FXA_ERR_FILEWRITE;
            case 3: return R.string.FXA_ERR_FILEOPEN;
            default: return 0;
        }
    }
}
