package com.ixdatra.consent.factories

import com.ixdatra.consent.models.ConsentAsset
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.managers.ConsentDefaults

/**
 * Helper class for creating a consent type.
 */
internal object ConsentFactory {

    /**
     * Create [ConsentAsset] from the given [consent].
     *
     * @param assetKey key of the asset
     * @param consent [ConsentData] data
     * @return [ConsentAsset] with [assetKey] and [consent]
     */
    fun create(
        assetKey: String,
        consent: ConsentData
    ): ConsentAsset = ConsentAsset(
        assetKey,
        consent,
        ConsentDefaults.defaultValues()
    )
}
