package com.ixdatra.consent.iab

import com.ixdatra.consent.iab.extensions.vendorConsents
import com.ixdatra.consent.iab.models.TcfString
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.consent.models.ConsentSource

/**
 * Helper class for creating consent types from IAB data.
 */
object IabConsentFactory {

    /**
     * Create [ConsentData] from a parsed [TcfString].
     *
     * @param consent [TcfString] data
     * @return [ConsentData] built from the [TcfString]
     */
    fun consentFromTcfString(consent: TcfString): ConsentData = ConsentData(
        consent.lastUpdated,
        vendorConsents(consent),
        consent.iabString,
        ConsentSource.IAB
    )

    /**
     * Create [ConsentData] from the given [value].
     *
     * @param value IAB consent string
     * @return [ConsentData] object with the given value
     */
    fun consentFromString(value: String): ConsentData = consentFromTcfString(TcfString(value))
}
