/*
 * Treats a process entry as the current app when its name equals the package name or is null or
 * empty.
 */
package com.ixdatra.internal.extensions

import android.app.ActivityManager
import android.content.Context

internal fun ActivityManager.RunningAppProcessInfo.isCurrentProcess(context: Context): Boolean {
    return processName.isNullOrEmpty() || processName == context.packageName
}
