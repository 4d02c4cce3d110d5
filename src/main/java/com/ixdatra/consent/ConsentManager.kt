package com.ixdatra.consent

import android.content.Context
import com.ixdatra.Ixdatra
import com.ixdatra.IxdatraLog
import com.ixdatra.consent.api.getService
import com.ixdatra.consent.factories.ConsentFactory
import com.ixdatra.consent.iab.IabConsentFactory
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.internal.extensions.getGson
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

/**
 * The user's consent, kept in the SDK's preferences; listeners hear each change, and the back end
 * gets it (consent/update) once the SDK has its API key.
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
        upload(consent)
    }

    /** Consent from an IAB TC string; a malformed string throws and changes nothing. */
    fun setIabString(context: Context, value: String) {
        set(context, IabConsentFactory.consentFromString(value))
    }

    private fun upload(consent: ConsentData) {
        val asset = Ixdatra.apiKey ?: return
        Ixdatra.provideScope().launch {
            runCatching { getService().updateConsent(ConsentFactory.create(asset, consent)) }
                .onFailure { IxdatraLog.w("Consent update failed", it) }
        }
    }

    fun addListener(listener: (ConsentData) -> Unit) {
        listeners.add(listener)
    }

    fun canCollectPersonalData(context: Context): Boolean =
        get(context)?.canCollectPersonalData(context) == true
}
