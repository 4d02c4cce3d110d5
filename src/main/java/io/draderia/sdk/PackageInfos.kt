/*
 * Looks up this app's own PackageInfo with the given flags and returns null instead of throwing if
 * the lookup fails.
 */
package io.draderia.sdk

import android.content.Context
import android.content.pm.PackageInfo

internal fun Context.getPackageInfo(flags: Int): PackageInfo? {
    return runCatching {
        val packageManager = this.packageManager
        val packageName = this.packageName
        packageManager.getPackageInfoCompat(packageName, flags)
    }.getOrNull()
}
