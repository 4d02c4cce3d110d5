/*
 * Builds one shared Retrofit instance on first use and hands out service proxies from it. It runs
 * over an OkHttp client that applies ApiSupport's interceptor before the body logger, and it
 * parses JSON through getGson.
 */
package com.ixdatra.api

import com.ixdatra.internal.extensions.getGson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.reflect.KClass

internal object ApiClient {

    /**
     * A JVM system property can override the default base URL. It is read only once, when the
     * object initializes, so later changes to the property have no effect.
     */
    private val BASE_URL = System.getProperty("ixdatra.api.url") ?: "https://api.mediation-service.example"

    private val okHttpClient: OkHttpClient by lazy { buildOkHttpClient() }

    private val retrofit: Retrofit by lazy { buildRetrofit() }

    private fun buildOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(ApiSupport.interceptor)
        .addInterceptor(loggingInterceptor)
        .build()

    private fun buildRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(getGson()))
        .build()

    fun <T : Any> createService(clazz: KClass<T>): T =
        retrofit.create(clazz.java)

}
