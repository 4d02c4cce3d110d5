package com.ixdatra.adapters.geotruth

import com.ixdatra.consent.iab.models.TcfSpecialFeature
import com.ixdatra.consent.models.ConsentConfig

/** geotruth collects location, so its consent covers IAB's precise-geolocation special feature. */
object GeoTruthConsent : ConsentConfig(specialFeatures = setOf(TcfSpecialFeature.PRECISE_GEOLOCATION))
