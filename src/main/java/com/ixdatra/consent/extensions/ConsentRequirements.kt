package com.ixdatra.consent.extensions

import android.content.Context
import com.ixdatra.consent.ConsentManager
import com.ixdatra.consent.models.ConsentData

/**
 * Default message for null consent data.
 */
private val defaultConsentMessage: String
    get() = "Consent data was required."

/**
 * Default message when personal data may not be collected.
 */
private val dataCollectionDefaultMessage: String
    get() = "Data collection consent was required."

/**
 * Require consent data from calling context.
 *
 * @param context the context
 * @param lazyMessage lazy message factory
 * @throws IllegalArgumentException
 */
@Throws(IllegalArgumentException::class)
fun ConsentManager.requireConsentData(
    context: Context,
    lazyMessage: () -> Any = ::defaultConsentMessage
): ConsentData {
    // lazyMessage runs only when get returns null, so building the message costs nothing on
    // success; any returned object becomes the message through toString.
    return get(context) ?: throw IllegalArgumentException(
        lazyMessage()
            .toString()
    )
}

/**
 * Require that personal data may be collected in the calling context.
 *
 * @param context the context
 * @param lazyMessage lazy message factory
 * @throws IllegalArgumentException
 */
@Throws(IllegalArgumentException::class)
fun ConsentManager.requireDataCollection(
    context: Context,
    lazyMessage: () -> Any = ::dataCollectionDefaultMessage
) {
    // Throws rather than returning false, so callers that only want to check should use
    // canCollectPersonalData directly.
    if (!canCollectPersonalData(context)) throw IllegalArgumentException(
        lazyMessage()
            .toString()
    )
}
