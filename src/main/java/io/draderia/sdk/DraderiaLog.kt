package io.draderia.sdk

import android.util.Log

/** The SDK's log, under one tag. */
internal object DraderiaLog {
    private const val TAG = "Draderia"

    fun v(message: String) {
        Log.v(TAG, message)
    }

    fun d(message: String, throwable: Throwable? = null) {
        Log.d(TAG, message, throwable)
    }

    fun w(message: String, throwable: Throwable? = null) {
        Log.w(TAG, message, throwable)
    }
}
