package com.ixdatra.partners

import com.ixdatra.consent.models.ConsentConfig

/**
 * A partner that starts only when the user's consent meets its [consentConfig].
 */
abstract class ConsentPartnerAdapter(
    name: String,
    displayName: String,
    version: String,
) : PartnerAdapter(name, displayName, version) {

    abstract val consentConfig: ConsentConfig
}
