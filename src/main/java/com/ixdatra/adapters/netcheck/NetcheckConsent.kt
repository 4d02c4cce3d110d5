package com.ixdatra.adapters.netcheck

import com.ixdatra.consent.models.ConsentConfig

/**
 * Netcheck's consent: no IAB vendor id is known for it.
 */
object NetcheckConsent : ConsentConfig()
