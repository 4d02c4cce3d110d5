/*
 * Reads the app version code as a Long across Android releases.
 */
package com.ixdatra.extensions

import android.annotation.TargetApi
import android.content.pm.PackageInfo
import android.os.Build

internal val PackageInfo.compatVersionCode: Long
    /**
     * Below API 28, the older Int versionCode is widened instead.
     */
    @TargetApi(Build.VERSION_CODES.P)
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else
        versionCode.toLong()
