package sdk.network.data.manager

import sdk.data.model.test.DnsLookupResult
import sdk.data.model.test.MultiLatencyTestResult
import sdk.network.NetworkTools
import sdk.network.data.remote.doh.DnsOverHttpClient
import sdk.network.data.remote.doh.IpVersion
import sdk.network.data.remote.ping.hostAndPort

/**
 * The multi-latency test: TCP pings (5 each, port 443 unless a host names its port as host:port),
 * A and AAAA lookups over DoH and, when asked, a traceroute for every target host.
 */
internal fun performMultiLatencyTestResult(
    targetHosts: List<String>,
    networkTools: NetworkTools,
    performTraceroute: Boolean,
): MultiLatencyTestResult {
    val pings = networkTools.pingClient.pingAll(targetHosts, 443, 5, 2000)
    val names = targetHosts.map { hostAndPort(it, 443).first }
    val lookups = names.map { host ->
        val start = System.currentTimeMillis()
        try {
            val v4 = DnsOverHttpClient.lookup(host, IpVersion.V4)
            val v6 = DnsOverHttpClient.lookup(host, IpVersion.V6)
            DnsLookupResult(host, v4, v6, System.currentTimeMillis() - start, null)
        } catch (e: Exception) {
            DnsLookupResult(host, emptyList(), emptyList(), System.currentTimeMillis() - start, e.message ?: e.javaClass.simpleName)
        }
    }
    val traces = if (performTraceroute) names.map { networkTools.tracerouteEngine.trace(it) } else emptyList()
    return MultiLatencyTestResult(pings, lookups, traces)
}
