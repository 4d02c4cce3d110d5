/*
 * Pairs an identifier string with its IdentifierType.
 */
package io.draderia.sdk

import io.draderia.sdk.identifier.IdentifierType

internal data class Identifier(
    val id: String,
    val type: IdentifierType,
)
