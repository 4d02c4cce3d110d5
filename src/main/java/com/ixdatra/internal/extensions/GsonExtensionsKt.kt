/*
 * Holds one shared Gson, built on first use under lazy's default synchronization, that formats
 * dates with milliseconds and a numeric zone offset.
 */
package com.ixdatra.internal.extensions

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private val gsonLazy: Gson by lazy {
    buildGson()
}

private fun buildGson(): Gson {
    return GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
}

internal fun getGson(): Gson {
    return gsonLazy
}
