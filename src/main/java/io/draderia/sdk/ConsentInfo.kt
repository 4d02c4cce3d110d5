package io.draderia.sdk

import com.google.gson.annotations.SerializedName

/** IAB consent strings (TCF and US Privacy). */
internal data class ConsentInfo(
    @SerializedName("tcString")
    val tcString: String?,
    @SerializedName("uspString")
    val uspString: String?,
)
