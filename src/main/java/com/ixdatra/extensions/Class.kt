package com.ixdatra.extensions

/**
 * Checks if a class exists in the classLoader.
 *
 * @param className Filled class name to check
 *
 * @return true when class can be loaded
 */
internal inline fun classExists(className: String) = runCatching {
    // Any Throwable, including initializer errors, counts as missing. forName also initializes the
    // class.
    Class.forName(className)
}.isSuccess

/**
 * Instantiates a class using the reflection API.
 *
 * @return object derived from [Class]
 */
internal inline fun <reified T> Class<*>.instantiate() =
    getDeclaredConstructor().newInstance() as T
