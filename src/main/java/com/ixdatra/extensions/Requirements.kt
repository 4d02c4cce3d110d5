package com.ixdatra.extensions

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** IllegalArgumentException when the value is null or empty. */
@OptIn(ExperimentalContracts::class)
internal fun String?.requireNotEmpty() {
    contract { returns() implies (this@requireNotEmpty != null) }
    require(!isNullOrEmpty()) { "Value should not be empty." }
}

/** IllegalArgumentException when any value is null or empty. */
internal fun requireNoneEmpty(vararg values: String?) {
    values.forEach { it.requireNotEmpty() }
}
