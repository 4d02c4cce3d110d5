package com.ixdatra.consent.iab.models

import com.iabtcf.decoder.TCString
import com.ixdatra.consent.iab.interfaces.TcfIdentifiable
import com.ixdatra.consent.models.ConsentData

/**
 * A decoded IAB TCF consent string (the served com.iabtcf decoder). A malformed string throws
 * (IllegalArgumentException or the decoder's exceptions).
 */
class TcfString(val iabString: String) {

    constructor(consent: ConsentData) : this(requireNotNull(consent.iabString) { "No IAB string." })

    private val decoded: TCString = TCString.decode(iabString)

    /** When the string was last updated, in ms since the epoch. */
    val lastUpdated: Long = decoded.lastUpdated.toEpochMilli()

    val vendorConsents: List<Int> = decoded.vendorConsent.toList()

    fun hasPurposeConsent(purpose: Int): Boolean = decoded.purposesConsent.contains(purpose)

    fun hasConsent(vendor: TcfIdentifiable): Boolean = decoded.vendorConsent.contains(vendor.id)

    fun isOptedIn(feature: TcfIdentifiable): Boolean = decoded.specialFeatureOptIns.contains(feature.id)
}
