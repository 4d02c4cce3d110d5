package org.osmdroid.tileprovider.modules;

import android.app.AlarmManager;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

/**
 * The netcheck SDK's holder of the application context and of the system services it caches
 * (the minifier placed it in this package). e() fills it once per process; onTerminate clears it.
 */
public final class g {
    /** The application context. */
    public static android.app.Application a_3;
    /** The name the SDK was started under (the package or the application's name). */
    public static String b_3;
    /** The SDK version given at start, or null. */
    public static String d_2;
    /** Cached telephony manager of the default subscription. */
    public static TelephonyManager e_2;
    /** Cached connectivity manager. */
    public static ConnectivityManager f;
    /** Cached Wi-Fi manager. */
    public static WifiManager g_2;
    /** Cached alarm manager. */
    public static AlarmManager h_2;
    /** The files directory of the application. */
    public static File i;
    public static PowerManager c_2;
    public static AudioManager j_2;
    public static CameraManager k;
    public static NetworkStatsManager l;
    public static SubscriptionManager o;
    /** File logging forced on (and flushed) regardless of the log settings. */
    public static boolean s_2;
    /** Debug output forced on regardless of the log settings. */
    public static boolean t_2;
    /** The log file goes next to the external cache directory. */
    public static boolean u;

    private g() {
    }

    /**
     * Stores the application context, the name and the version; a second call with another
     * context replaces them.
     */
    public static void e(Context context, String name, String version) {
        a_3 = (android.app.Application) (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        b_3 = name;
        d_2 = version;
    }

    /** The directory of the SDK's files (the application's files directory). */
    public static File r() {
        if (i == null && a_3 != null) {
            i = a_3.getFilesDir();
        }
        return i;
    }

    /** True when the application holds the permission. */
    public static boolean f(String permission) {
        Context context = a_3;
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The telephony manager of a SIM slot; slot 0 without subscription info is the default one, other slots give null then. */
    public static TelephonyManager a(int slot) {
        if (e_2 == null) {
            e_2 = (TelephonyManager) a_3.getSystemService(Context.TELEPHONY_SERVICE);
        }
        try {
            if (o == null) {
                o = (SubscriptionManager) a_3.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            }
            SubscriptionInfo info = o == null ? null : o.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info != null) {
                return e_2.createForSubscriptionId(info.getSubscriptionId());
            }
        } catch (SecurityException ignored) {
            // without READ_PHONE_STATE only the default manager is known
        }
        return slot == 0 ? e_2 : null;
    }

    /** True while the screen is on (the device is interactive). */
    public static boolean t() {
        if (c_2 == null) {
            c_2 = (PowerManager) a_3.getSystemService(Context.POWER_SERVICE);
        }
        return c_2 != null && c_2.isInteractive();
    }

    /** The Wi-Fi manager. */
    public static WifiManager y() {
        if (g_2 == null) {
            g_2 = (WifiManager) a_3.getSystemService(Context.WIFI_SERVICE);
        }
        return g_2;
    }
}
