package util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts read from the current configuration.
 */
public final class ScreenUtils {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
