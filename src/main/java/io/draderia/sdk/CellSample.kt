package io.draderia.sdk

import android.content.Context
import android.preference.PreferenceManager

/** Reads the IAB consent strings that a CMP stores in the default shared preferences. */
@Suppress("DEPRECATION")
internal object CellSample {
    fun readTcString(context: Context): String? =
        PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null)

    fun readUspString(context: Context): String? =
        PreferenceManager.getDefaultSharedPreferences(context).getString("IABUSPrivacy_String", null)
}
