package com.ixdatra.consent.iab.extensions

import com.ixdatra.consent.iab.models.TcfString
import com.ixdatra.consent.models.ConsentData

/**
 * Attempt [ConsentData] conversion to a [TcfString] using an extension.
 *
 * @receiver ConsentData to read
 * @return Valid TcfString (or null)
 */
internal fun ConsentData.toTcfString(): TcfString? = runCatching { TcfString(this) }.getOrNull()
