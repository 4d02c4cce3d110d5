package io.draderia.sdk

import android.app.ActivityManager
import android.content.Context

/**
 * Android's default process name equals the package name; any other process has a different name.
 */
internal fun ActivityManager.RunningAppProcessInfo.isMainProcess(context: Context): Boolean {
    val currentProcessName = processName
    // A null or empty process name is treated as the main process.
    return currentProcessName.isNullOrEmpty() || currentProcessName == context.packageName
}
