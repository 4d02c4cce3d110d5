package sdk.network.data.remote.doh

import com.google.gson.JsonParser
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import sdk.network.IpVersionSwitchMap
import sdk.network.data.remote.network.HiveApi

/**
 * DNS over HTTPS in the JSON form (GET ?name=&type=, answers with data), against the resolver
 * that the system property crowd.doh.url names (default: the back end's /dns-query).
 */
class DnsOverHttpClient {
    companion object {
        private val client = OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build()

        private fun resolverUrl(): String = System.getProperty("crowd.doh.url", HiveApi.baseUrl() + "/dns-query")

        /** The addresses of host for the version: A records for V4, AAAA for V6. */
        @JvmStatic
        fun lookup(host: String, version: IpVersion): List<String> {
            val type = when (IpVersionSwitchMap.`$SwitchMap$sdk$network$data$remote$doh$IpVersion`[version.ordinal]) {
                1 -> 1
                else -> 28
            }
            val url = resolverUrl().toHttpUrl().newBuilder()
                .addQueryParameter("name", host)
                .addQueryParameter("type", type.toString())
                .build()
            val request = Request.Builder().url(url).header("Accept", "application/dns-json").build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("DoH HTTP ${response.code}")
                val answer = JsonParser.parseString(response.body!!.string()).asJsonObject.getAsJsonArray("Answer")
                    ?: return emptyList()
                return answer.map { it.asJsonObject }
                    .filter { it.get("type").asInt == type }
                    .map { it.get("data").asString }
            }
        }

        /**
         * The certificate must match hostname, and where the connection went to an address, that
         * address must be one DoH gives for hostname.
         */
        @JvmStatic
        fun verify(hostname: String, session: SSLSession): Boolean {
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) return false
            val peer = session.peerHost ?: return true
            if (!peer.any { it == ':' } && !peer.all { it.isDigit() || it == '.' }) return true
            return try {
                val peerAddress = InetAddress.getByName(peer)
                (lookup(hostname, IpVersion.V4) + lookup(hostname, IpVersion.V6))
                    .any { InetAddress.getByName(it) == peerAddress }
            } catch (e: Exception) {
                false
            }
        }
    }
}
