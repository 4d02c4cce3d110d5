package com.ixdatra.adapters.p3crowd

import com.ixdatra.consent.models.ConsentConfig

/** p3crowd's consent: no IAB vendor id is known for it, so none is given. */
object CrowdConsent : ConsentConfig()
