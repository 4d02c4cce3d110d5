package com.ixdatra.consent

import android.content.Context
import com.ixdatra.Ixdatra
import com.ixdatra.consent.api.getService
import com.ixdatra.consent.models.ConsentSettings
import com.ixdatra.extensions.defaultLocale

/** The consent dialog's texts for the device's language (consent/settings). */
internal object ConsentLoader {

    suspend fun load(context: Context): ConsentSettings =
        getService().getConsentSettings(Ixdatra.apiKey.orEmpty(), defaultLocale.toLanguageTag()).requireData()
}
