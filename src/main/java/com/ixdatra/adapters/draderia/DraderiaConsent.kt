package com.ixdatra.adapters.draderia

import com.ixdatra.consent.models.ConsentConfig

/** Draderia's consent needs: no IAB vendor id is known for it. */
object DraderiaConsent : ConsentConfig()
