/*
 * Helpers that build Extras from pairs and read typed map entries.
 */
package com.ixdatra.extensions

import com.ixdatra.models.Extras

internal inline fun extrasOf(vararg pairs: Pair<String, Any?>) = Extras(pairs.toMap())

/**
 * Values that are not T are dropped, so the cast never fails.
 */
internal inline fun <reified T : Any> Extras.getMapWithType(key: String) = getMap(key)
    ?.filterValues { it is T }
    ?.mapValues { it.value as T }
