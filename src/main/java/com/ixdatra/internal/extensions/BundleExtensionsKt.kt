/*
 * Reads a String from a Bundle with getString from API 33 and with the untyped get before that; a
 * missing key, a non-String value or a failing read gives null.
 */
package com.ixdatra.internal.extensions

import android.os.Build
import android.os.Bundle

internal fun Bundle.getStringSafely(key: String): String? {
    return runCatching {
        when {
            Build.VERSION.SDK_INT >= 33 -> getString(key)
            else -> get(key)
        } as? String
    }.getOrNull()
}
