/*
 * Produces random identifiers as UUID strings.
 */
package com.ixdatra.utils

import java.util.UUID

internal object IdGenerator {

    private val zeroOnlyRegex = """^[0]+$""".toRegex()

    fun randomId() =
        UUID.randomUUID().toString()
}
