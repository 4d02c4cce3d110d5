/*
 * Logs HTTP traffic through DraderiaLog, choosing per request between full body logging and
 * header-only logging followed by a separately read response body.
 */
package io.draderia.sdk

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

internal object LoggingInterceptor : Interceptor {

    private val bodyInterceptor = HttpLoggingInterceptor { log(it) }.apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    private val headersInterceptor = HttpLoggingInterceptor { logAlt(it) }.apply {
        level = HttpLoggingInterceptor.Level.HEADERS
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Only requests whose X-Encrypted header is exactly 1 skip full body logging.
        if (chain.request().header("X-Encrypted") != "1") {
            return bodyInterceptor.intercept(chain)
        }

        val response = headersInterceptor.intercept(chain)
        // peekBody copies at most 1 MiB without consuming the body, so the caller can still read
        // the full response.
        val body = response.peekBody(1024 * 1024).string()
        if (body.isNotEmpty()) {
            DraderiaLog.v(body)
        }
        return response
    }

    private fun logAlt(s: String) {
        DraderiaLog.v(s)
    }

    private fun log(s: String) {
        DraderiaLog.v(s)
    }
}
