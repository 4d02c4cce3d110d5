package sdk.network.data.remote.network

import java.util.concurrent.TimeUnit
import sdk.data.model.test.TracerouteResult

/**
 * Traceroute through the system ping binary: one ping per TTL (1 to maxHops) until the host
 * answers; each hop is the address that reported the expired TTL. Without a ping binary the
 * result carries the error.
 */
class TracerouteEngine {
    fun trace(host: String, maxHops: Int = 30): TracerouteResult {
        val hops = ArrayList<String>()
        try {
            for (ttl in 1..maxHops) {
                val process = ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", ttl.toString(), host)
                    .redirectErrorStream(true).start()
                val output = try {
                    process.inputStream.bufferedReader().use { it.readText() }
                        .also { process.waitFor(5, TimeUnit.SECONDS) }
                } finally {
                    process.outputStream.close()
                    process.destroy()
                }
                val from = Regex("[Ff]rom ([0-9a-fA-F.:]+)").find(output)?.groupValues?.get(1)
                val reply = Regex("bytes from ([0-9a-fA-F.:]+)").find(output)?.groupValues?.get(1)
                hops.add(reply ?: from ?: "*")
                if (reply != null) break
            }
        } catch (e: Exception) {
            return TracerouteResult(host, hops, e.message ?: e.javaClass.simpleName)
        }
        return TracerouteResult(host, hops, null)
    }
}
