package com.ixdatra.extensions

/**
 * Return the result of [block] if matches the [condition].
 *
 * @param condition Condition to match
 * @param block Action to perform if [condition] matches
 */
internal inline fun <T> onlyIf(condition: Boolean, block: () -> T?) = when {
    // Returns null both when the condition is false and when block returns null.
    condition -> block()
    else -> null
}

/**
 * Throws [IllegalArgumentException] if the provided value is explicitly false.
 * Use this function to validate values in an argument position.
 *
 * @param value value to check.
 * @param lazyMessage message to display in case of [IllegalArgumentException].
 */
internal inline fun requireNotFalse(value: Boolean?, lazyMessage: () -> Any = { "Value should not be false." }) {
    // Null passes. Only an explicit false throws.
    require(value != false, lazyMessage)
}
