package io.draderia.sdk

import android.content.Context
import android.provider.Settings

internal object AirplaneMode {

    /**
     *
     * - Returns `true` when airplane mode is ON
     * - Returns `false` otherwise or if check cannot be read
     */
    fun isAirplaneModeOn(context: Context): Boolean = runCatching {
        // A missing setting reads as 0 (off), and any thrown exception also yields false.
        Settings.Global.getInt(
            context.contentResolver,
            Settings.Global.AIRPLANE_MODE_ON,
            0
        ) != 0
    }.getOrDefault(false)
}
