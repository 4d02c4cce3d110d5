package com.ixdatra.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.ixdatra.internal.extensions.isCurrentProcess

internal object ProcessInfoHelper {

    /**
     * Gets the process info for the current process.
     *
     * @param context The application context
     * @return The process info for the current process or null
     */
    fun getCurrentProcessInfo(context: Context): ActivityManager.RunningAppProcessInfo? {
        val pid = Process.myPid()
        // Returns null if the service is missing or not an ActivityManager.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null

        val processList = activityManager.runningAppProcesses

        // The process list may be null, and this is null when no entry has our pid.
        return processList?.firstOrNull { it.pid == pid }
    }

    /**
     * Determines whether this is the main process.
     *
     * @return true if no process info is found or it passes [isCurrentProcess]
     */
    fun isMainProcess(context: Context): Boolean {
        // Null info counts as the main process, so only an explicit false returns false.
        return getCurrentProcessInfo(context)?.isCurrentProcess(context) != false
    }
}
