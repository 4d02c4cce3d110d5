/*
 * Holds process-wide state: a main-thread Handler, the dirty flag that ForegroundSync reads and
 * clears, and a fixed build timestamp. init checks its two strings and calls g.e for applications
 * that are not NcmqApplication. It then posts a startup task to the main looper 50 ms later.
 */
package de.lanremex;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class Telemetry {
    public static Handler handler;
    public static boolean dirty;
    public static final Date buildDate;

    public static void init(Application application, String str, String str2, Class cls, Class cls2, Class cls3) {
        // Both strings must be non-null and non-empty, or IllegalArgumentException is thrown
        // before any state changes.
        if (FileUtils.isNullOrEmpty(str) || FileUtils.isNullOrEmpty(str2)) {
            throw new IllegalArgumentException("MQ: Invalid paramters!");
        }
        if (!(application instanceof NcmqApplication)) {
            org.osmdroid.tileprovider.modules.g.e(application, str, "6.5.2");
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new androidx.work.impl.d(application, str, str2, cls, cls2, cls3), 50L);
    }

    static {
        Date date;
        boolean initialized = Platform.initialized;
        try {
            // Locale.ROOT keeps parsing independent of the device language, and the text is read
            // in the default time zone. Any failure falls back to the current time.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse("2025-10-09 16:17:19");
        }
        catch (Throwable th) {
            date = new Date();
        }

        buildDate = date;
    }
}
