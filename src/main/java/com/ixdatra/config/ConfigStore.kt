package com.ixdatra.config

import android.content.Context
import android.content.SharedPreferences
import com.ixdatra.config.models.ConfigResponse
import com.ixdatra.internal.extensions.getGson

/**
 * Keeps the last config from the back end in the SDK's preferences, so a later process has it
 * before the next fetch.
 */
internal class ConfigStore(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("com.ixdatra", Context.MODE_PRIVATE)

    fun save(config: ConfigResponse) {
        val editor = prefs.edit()
        ConfigActionHandler(config, 0, this).invoke(editor)
        editor.apply()
    }

    fun load(): ConfigResponse? = runCatching {
        prefs.getString(KEY, null)?.let { getGson().fromJson(it, ConfigResponse::class.java) }
    }.getOrNull()

    companion object {
        private const val KEY = "config"

        /** Writes config into the editor (ConfigActionHandler kind 0). */
        @JvmStatic
        fun writeConfig(config: ConfigResponse, store: ConfigStore, editor: SharedPreferences.Editor): SharedPreferences.Editor =
            editor.putString(KEY, getGson().toJson(config))
    }
}
