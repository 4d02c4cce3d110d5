package io.draderia.sdk

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the back end. Its address is the system property
 * draderia.server when set (read at every request), else the built-in host.
 */
internal class ServiceRegistry private constructor() {
    companion object {
        const val PROPERTY = "draderia.server"
        private const val DEFAULT_BASE_URL = "https://api.draderia.io/"

        val instance = ServiceRegistry()

        fun baseUrl(): String = (System.getProperty(PROPERTY) ?: DEFAULT_BASE_URL).trimEnd('/') + "/"
    }

    /** Adds the user agent, marks requests of @Annotated calls and points them at [baseUrl]. */
    private val headers = Interceptor { chain ->
        val request = chain.request()
        val base = baseUrl().toHttpUrl()
        val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        val builder = request.newBuilder().url(url).header("User-Agent", UserAgentSupplier())
        if (request.isAnnotated()) builder.header("X-Encrypted", "1")
        chain.proceed(builder.build())
    }

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(headers)
            .addInterceptor(LoggingInterceptor)
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val services = ConcurrentHashMap<Class<*>, Any>()

    inline fun <reified T : Any> get(): T =
        services.getOrPut(T::class.java) { create(T::class.java) } as T

    fun <T> create(type: Class<T>): T = retrofit.create(type)
}
