/*
 * Reads the SDK level once, at class load, into two flags and uses them to answer whether the app
 * holds location permission.
 */
package org.velrolia.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Tools for checking runtime location permissions
 */

public abstract class PermissionHelper {
  public static final boolean isBelowM;
  public static final boolean isBelowQ;

  static {
    int permission = Build.VERSION.SDK_INT;
    isBelowM = permission < Build.VERSION_CODES.M;
    isBelowQ = permission < Build.VERSION_CODES.Q;
  }

  public static boolean hasLocationPermission(Context ctx) {
    // Before Marshmallow, permissions are granted at install time, so nothing is checked; from
    // then on, either fine or coarse location counts as held.
    if (isBelowM) {
      return true;
    }
    return ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }
}
