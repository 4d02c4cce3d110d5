package com.ixdatra.consent

import android.content.Context
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.internal.extensions.getGson
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The user's consent, kept in the SDK's preferences; listeners hear each change.
 */
object ConsentManager {

    private const val KEY = "consent"

    private val listeners = CopyOnWriteArrayList<(ConsentData) -> Unit>()

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("com.ixdatra", Context.MODE_PRIVATE)

    fun get(context: Context): ConsentData? = runCatching {
        prefs(context).getString(KEY, null)?.let { getGson().fromJson(it, ConsentData::class.java) }
    }.getOrNull()

    fun set(context: Context, consent: ConsentData) {
        prefs(context).edit().putString(KEY, getGson().toJson(consent)).apply()
        listeners.forEach { it(consent) }
    }

    fun addListener(listener: (ConsentData) -> Unit) {
        listeners.add(listener)
    }

    fun canCollectPersonalData(context: Context): Boolean =
        get(context)?.canCollectPersonalData(context) == true
}
