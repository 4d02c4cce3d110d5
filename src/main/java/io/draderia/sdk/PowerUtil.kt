/*
 * Reports whether the device is interactive, using PowerManager.
 */
package io.draderia.sdk

import android.content.Context
import android.os.PowerManager

/**
 * Power-related checks.
 */
internal object PowerUtil {
    fun isInteractive(context: Context): Boolean? {
        // Yields null when the power service is missing or is not a PowerManager.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            ?: return null
        return powerManager.isInteractive
    }
}
