/*
 * Computes one of two values on each invoke, chosen by kind: 0 gives whether the Play services
 * availability check returns 0, and any other kind gives a SharedPreferences from cacheErrors.
 */
package de.pellatec.truth

import android.content.Context

internal class LazyProvider(val kind: Int, val cacheErrors: Context) :
    () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(cacheErrors) == 0
            else -> cacheErrors.getSharedPreferences("de-prefs-filename", 0)
        }
    }
}
