package com.ixdatra.consent.iab.models

import androidx.annotation.Keep
import com.ixdatra.consent.iab.interfaces.TcfIdentifiable

/**
 * A vendor with a known vendor id and version.
 *
 * @param id IAB vendor identifier
 * @param version IAB version
 */
@Keep
data class TcfVendor(
    override val id: Int,
    override val version: Int = 1
) : TcfIdentifiable
