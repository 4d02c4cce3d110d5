/*
 * Holds the network's ASN and organization, both optional, under JSON names.
 */
package io.draderia.sdk

import com.google.gson.annotations.SerializedName

@Suppress("unused")
internal data class IspInfo(
    @SerializedName("asn")
    private val asn: Long? = null,
    @SerializedName("org")
    private val org: String? = null,
)
