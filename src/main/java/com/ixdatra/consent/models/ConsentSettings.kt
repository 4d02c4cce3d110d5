package com.ixdatra.consent.models

import com.google.gson.annotations.SerializedName

/** The consent dialog's texts, from the back end (consent/settings). */
data class ConsentSettings(
    @SerializedName("allowText") val allowText: String?,
    @SerializedName("denyText") val denyText: String?,
    @SerializedName("message") val message: String?,
)

/** The consent the back end gets (consent/update): the app's asset key, the consent, the defaults. */
data class ConsentAsset(
    @SerializedName("asset") val asset: String,
    @SerializedName("consent") val consent: ConsentData,
    @SerializedName("defaults") val defaults: Map<String, Boolean>,
)
