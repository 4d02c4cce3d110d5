/*
 * Sends OkHttp request and response logs, including headers and full bodies, to IxdatraLog at
 * verbose level.
 */
package com.ixdatra.api

import com.ixdatra.IxdatraLog
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

private fun logVerbose(message: String) =
    IxdatraLog.v(message)

val loggingInterceptor: Interceptor = HttpLoggingInterceptor(::logVerbose).apply {
    level = HttpLoggingInterceptor.Level.BODY
}
