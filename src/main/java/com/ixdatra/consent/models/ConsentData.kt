package com.ixdatra.consent.models

import android.content.Context
import com.google.gson.annotations.SerializedName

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
    fun canCollectPersonalData(context: Context): Boolean = granted

    /** Whether this consent lets a partner with [config] run. */
    fun allows(config: ConsentConfig): Boolean {
        if (!granted) return false
        if (source != ConsentSource.IAB) return true
        return config.vendor == null || config.vendor.id in vendorConsents
    }

    companion object {
        /** Consent the app gives (Ixdatra.Consent.set). */
        fun external(granted: Boolean) =
            ConsentData(System.currentTimeMillis(), emptyList(), null, ConsentSource.EXTERNAL, granted)
    }
}
