package sdk.network.data.remote.network

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import sdk.data.model.network.NetworkInfo
import sdk.network.data.local.db.Measurement

/**
 * The SDK's back end ("hive"): remote config, server time, network info and the measurement
 * upload. The system property crowd.server gives its base URL (default http://127.0.0.1:8096).
 */
object HiveApi {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()
    private val JSON = "application/json; charset=utf-8".toMediaType()

    fun baseUrl(): String = System.getProperty("crowd.server", "http://127.0.0.1:8096").trimEnd('/')

    private fun get(path: String): String {
        client.newCall(Request.Builder().url(baseUrl() + path).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("GET $path: HTTP ${response.code}")
            return response.body?.string() ?: throw IOException("GET $path: no body")
        }
    }

    fun fetchConfig(): String = get("/v1/config")

    /** The server's clock in milliseconds since the epoch. */
    fun getServerTime(): Long = JsonParser.parseString(get("/v1/time")).asJsonObject.get("time").asLong

    fun getNetworkInfo(): Result<NetworkInfo> = runCatching {
        gson.fromJson(get("/v1/network-info"), NetworkInfo::class.java)
    }

    /** Each measurement's value is sent as the JSON it holds; true when the server accepted all. */
    fun uploadMeasurements(instanceId: String, measurements: List<Measurement>): Boolean {
        val items = JsonArray()
        for (m in measurements) {
            val item = JsonObject()
            item.addProperty("timestamp", m.timestamp)
            item.addProperty("type", m.type.name)
            item.add("value", if (m.value.isEmpty()) null else JsonParser.parseString(m.value))
            items.add(item)
        }
        val body = JsonObject()
        body.addProperty("instanceId", instanceId)
        body.add("measurements", items)
        return try {
            val request = Request.Builder().url(baseUrl() + "/v1/measurements")
                .post(body.toString().toRequestBody(JSON)).build()
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            false
        }
    }
}
