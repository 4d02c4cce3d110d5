package com.ixdatra.consent.iab.models

import androidx.annotation.Keep
import com.ixdatra.consent.iab.interfaces.TcfIdentifiable

/**
 * IAB TCF special feature.
 *
 * @property id IAB special feature identifier
 * @property version IAB version
 */
@Keep
enum class TcfSpecialFeature(
    override val id: Int,
    override val version: Int = 1
) : TcfIdentifiable {

    /**
     * Ids are set explicitly, so reordering constants never changes them; version defaults to 1.
     */
    PRECISE_GEOLOCATION(1),

    SCAN_DEVICE_CHARACTERISTICS(2);
}
