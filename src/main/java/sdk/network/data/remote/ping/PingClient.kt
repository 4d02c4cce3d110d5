package sdk.network.data.remote.ping

import java.net.InetSocketAddress
import java.net.Socket
import sdk.data.model.network.PingResult

/**
 * A target "host:port" names its own port; a bare host (or an IPv6 address, with several colons)
 * takes defaultPort.
 */
internal fun hostAndPort(target: String, defaultPort: Int): Pair<String, Int> {
    if (target.count { it == ':' } != 1) return target to defaultPort
    val port = target.substringAfter(':').toIntOrNull() ?: return target to defaultPort
    return target.substringBefore(':') to port
}

/** "Ping" by TCP connect: the time to open a connection to host:port, count times per host. */
class PingClient {
    fun pingAll(hosts: List<String>, port: Int, count: Int, timeoutMs: Int): List<PingResult> =
        hosts.map { target ->
            val (host, targetPort) = hostAndPort(target, port)
            ping(host, targetPort, count, timeoutMs)
        }

    private fun ping(host: String, port: Int, count: Int, timeoutMs: Int): PingResult {
        val times = ArrayList<Long>()
        var error: String? = null
        repeat(count) {
            val start = System.nanoTime()
            try {
                Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
                times.add((System.nanoTime() - start) / 1_000_000)
            } catch (e: Exception) {
                error = e.message ?: e.javaClass.simpleName
            }
        }
        if (times.isEmpty()) return PingResult(host, false, -1L, 0L, error)
        val avg = times.average().toLong()
        // Jitter is the mean difference between consecutive connect times.
        val jitter = if (times.size < 2) 0L else times.zipWithNext { a, b -> Math.abs(b - a) }.average().toLong()
        return PingResult(host, true, avg, jitter, null)
    }
}
