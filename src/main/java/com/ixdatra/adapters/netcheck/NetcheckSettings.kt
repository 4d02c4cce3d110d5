/*
 * Saves and reads the Netcheck app prefix in the module's private preferences; NetcheckAdapter
 * writes it and InitializationProvider reads it at process start.
 */
package com.ixdatra.adapters.netcheck

import android.content.Context
import com.ixdatra.adapters.netcheck.extensions.getPreferences

object NetcheckSettings {
    private const val KEY_APP_PREFIX = "appPrefix"

    fun getAppPrefix(context: Context): String? {
        return context.getPreferences().getString(KEY_APP_PREFIX, null)
    }

    fun requireAppPrefix(context: Context): String {
        // Throws IllegalArgumentException with this message when no prefix has been saved yet.
        return requireNotNull(getAppPrefix(context)) {
            "App prefix is not available"
        }
    }

    fun setAppPrefix(context: Context, appPrefix: String) {
        context.getPreferences().edit().putString(KEY_APP_PREFIX, appPrefix).apply()
    }
}
