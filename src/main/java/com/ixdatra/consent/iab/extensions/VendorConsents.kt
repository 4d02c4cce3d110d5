package com.ixdatra.consent.iab.extensions

import com.ixdatra.consent.iab.models.TcfString

/** The ids of the vendors the string consents to. */
internal fun vendorConsents(consent: TcfString): List<Int> = consent.vendorConsents
