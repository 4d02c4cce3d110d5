package io.draderia.sdk

import android.content.pm.PackageInfo
import android.os.Build

/** Extracts the version code from [PackageInfo] regardless of API level. */
internal val PackageInfo.versionCodeLong: Long
    get() {
        // longVersionCode starts at API 28; earlier levels have only the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("NewApi")
            longVersionCode
        } else {
            @Suppress("DEPRECATION")
            versionCode.toLong()
        }
    }
