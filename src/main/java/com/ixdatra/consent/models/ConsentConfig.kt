package com.ixdatra.consent.models

import com.ixdatra.consent.iab.models.TcfSpecialFeature
import com.ixdatra.consent.iab.models.TcfVendor

/**
 * What a partner needs from the user's consent before it may start: with an IAB TC string, the
 * consent of its TCF vendor (when it has one) and the opt-in of each special feature it uses;
 * with consent from the app (Ixdatra.Consent.set) or the consent dialog, the grant itself.
 * Each consent adapter names its own as an object, e.g. `object NetcheckConsent : ConsentConfig()`.
 */
abstract class ConsentConfig(
    val vendor: TcfVendor? = null,
    val specialFeatures: Set<TcfSpecialFeature> = emptySet(),
)
