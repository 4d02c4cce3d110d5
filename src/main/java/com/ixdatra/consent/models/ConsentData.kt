package com.ixdatra.consent.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ixdatra.consent.iab.models.TcfString

/**
 * The user's consent: from the app or the consent dialog (granted), or an IAB TC string with the
 * vendors it consents to.
 */
data class ConsentData(
    @SerializedName("lastUpdated") val lastUpdated: Long,
    @SerializedName("vendorConsents") val vendorConsents: List<Int>,
    @SerializedName("iabString") val iabString: String?,
    @SerializedName("source") val source: ConsentSource,
    @SerializedName("granted") val granted: Boolean = false,
) {
    /**
     * From the app or the dialog: the grant. From an IAB string: consent to purpose 1 (store and
     * access information on the device).
     */
    fun canCollectPersonalData(context: Context): Boolean = when (source) {
        ConsentSource.IAB -> runCatching { TcfString(this).hasPurposeConsent(1) }.getOrDefault(false)
        else -> granted
    }

    /**
     * Whether this consent lets a partner with [config] run: with an IAB string its vendor (if any)
     * has consent and each special feature it uses is opted in.
     */
    fun allows(config: ConsentConfig): Boolean {
        if (source != ConsentSource.IAB) return granted
        val tcf = runCatching { TcfString(this) }.getOrNull() ?: return false
        return (config.vendor == null || tcf.hasConsent(config.vendor)) &&
            config.specialFeatures.all { tcf.isOptedIn(it) }
    }

    companion object {
        /** Consent the app gives (Ixdatra.Consent.set). */
        fun external(granted: Boolean) =
            ConsentData(System.currentTimeMillis(), emptyList(), null, ConsentSource.EXTERNAL, granted)
    }
}
