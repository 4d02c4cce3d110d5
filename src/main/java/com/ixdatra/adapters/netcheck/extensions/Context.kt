/*
 * Gives the Netcheck classes one private preferences file named after this package.
 */
package com.ixdatra.adapters.netcheck.extensions

import android.content.Context
import android.content.SharedPreferences

fun Context.getPreferences(): SharedPreferences {
    return getSharedPreferences("com.ixdatra.adapters.netcheck", Context.MODE_PRIVATE)
}
