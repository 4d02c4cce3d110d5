/*
 * Looks up a package's PackageInfo with one flags value on every API level: Android 13 and later
 * take it as a long in PackageInfoFlags, older releases as an int.
 */
package io.draderia.sdk

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/** Queries [PackageInfo] for a package name, handling the API 33 [PackageManager.PackageInfoFlags] change. */
@Suppress("DEPRECATION")
@Throws(PackageManager.NameNotFoundException::class)
internal fun PackageManager.getPackageInfoCompat(
    packageName: String,
    flags: Number,
): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        @Suppress("NewApi")
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        // toInt keeps only the low 32 bits of the flags.
        getPackageInfo(packageName, flags.toInt())
    }
}
