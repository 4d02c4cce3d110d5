package com.ixdatra.api

import com.ixdatra.Ixdatra
import okhttp3.Interceptor

/**
 * Gives every back-end request the app's API key and the SDK's version.
 */
internal object ApiSupport {

    val interceptor = Interceptor { chain ->
        val request = chain.request().newBuilder()
            .header("x-api-key", Ixdatra.apiKey.orEmpty())
            .header("x-sdk-version", Ixdatra.getVersionName())
            .build()
        chain.proceed(request)
    }
}
