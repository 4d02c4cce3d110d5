package com.ixdatra.work.extensions

import android.content.Context
import androidx.work.WorkManager

/**
 * Retrieves the singleton instance of [WorkManager], if available.
 *
 * @param context An [Context] object used to obtain the [WorkManager] instance.
 * @return The [WorkManager] instance if accessible, or null if it could not be retrieved.
 */
fun getWorkManager(context: Context): WorkManager? =
    runCatching { WorkManager.getInstance(context) }.getOrNull()
