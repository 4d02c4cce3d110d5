/*
 * Getters re-read the JVM default locale and time zone on every access.
 */
package com.ixdatra.extensions

import java.util.Locale
import java.util.TimeZone

internal val defaultLocale: Locale
    get() = Locale.getDefault()

internal val defaultTimeZone: TimeZone
    get() = TimeZone.getDefault()
