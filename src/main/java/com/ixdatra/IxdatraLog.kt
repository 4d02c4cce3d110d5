package com.ixdatra

import android.util.Log

/**
 * The SDK's log: every message goes to the Android log under the tag "Ixdatra".
 */
object IxdatraLog {

    private const val TAG = "Ixdatra"

    @JvmStatic
    @JvmOverloads
    fun v(message: String, throwable: Throwable? = null) {
        Log.v(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun d(message: String, throwable: Throwable? = null) {
        Log.d(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(message: String, throwable: Throwable? = null) {
        Log.i(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(message: String, throwable: Throwable? = null) {
        Log.w(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
