/*
 * Thin static wrappers over Context permission checks, typed system-service lookups and a few
 * keystore and network-stats calls, each making exactly one platform call.
 */
package de.lanremex;

import android.app.AppOpsManager;
import android.app.job.JobScheduler;
import android.app.usage.NetworkStats;
import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.security.keystore.KeyGenParameterSpec;

public abstract class SystemServices {
   /**
    * Each check returns the platform's PERMISSION_GRANTED or PERMISSION_DENIED value for the
    * calling app rather than throwing.
    */
   public static int checkFineLocationPermission(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
   }

   public static KeyGenParameterSpec.Builder configureKeySize(KeyGenParameterSpec.Builder builder) {
      // The size is in bits, so keys built from this builder are 256-bit.
      return builder.setKeySize(256);
   }

   public static KeyGenParameterSpec.Builder newKeyGenBuilder(String alias) {
      // The second argument is the key-purposes bitmask passed straight to the platform builder.
      return new KeyGenParameterSpec.Builder(alias, 3);
   }

   public static Object getPowerManager(Context context) {
      // Typed lookups return null when the class is not a supported system service; callers cast
      // the Object result.
      return context.getSystemService(PowerManager.class);
   }

   public static void noop() {
   }

   public static void fillNextBucket(NetworkStats stats, NetworkStats.Bucket bucket) {
      // Fills the caller's bucket in place, which lets NetStatsUtils.queryBuckets reuse cached
      // Bucket objects.
      stats.getNextBucket(bucket);
   }

   public static int checkCoarseLocationPermission(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
   }

   public static Object getBatteryManager(Context context) {
      return context.getSystemService(BatteryManager.class);
   }

   public static int checkPhoneStatePermission(Context context) {
      return context.checkSelfPermission("android.permission.READ_PHONE_STATE");
   }

   public static Object getJobScheduler(Context context) {
      return context.getSystemService(JobScheduler.class);
   }

   public static int checkNetworkStatePermission(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE");
   }

   public static Object getAppOpsManager(Context context) {
      return context.getSystemService(AppOpsManager.class);
   }

   public static int checkBasicPhoneStatePermission(Context context) {
      return context.checkSelfPermission("android.permission.READ_BASIC_PHONE_STATE");
   }

   public static int checkWifiStatePermission(Context context) {
      return context.checkSelfPermission("android.permission.ACCESS_WIFI_STATE");
   }
}
