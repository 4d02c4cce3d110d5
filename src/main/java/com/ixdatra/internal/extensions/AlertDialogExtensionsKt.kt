/*
 * Wraps showing and dismissing a dialog so that any exception is swallowed; callers learn the
 * outcome from the Boolean or nullable return value.
 */
package com.ixdatra.internal.extensions

import android.app.AlertDialog

internal fun AlertDialog.dismissSafely(): Boolean {
    return runCatching { dismiss() }.isSuccess
}

internal fun AlertDialog.Builder.showSafely(onShown: (() -> Unit)? = null): AlertDialog? {
    return runCatching { show() }.getOrNull()?.apply {
        onShown?.invoke()
    }
}
