package sdk.data.model.test

import sdk.data.model.network.PingResult

/** A DNS-over-HTTPS lookup of one host: its A and AAAA answers and how long the lookups took. */
data class DnsLookupResult(
    val host: String,
    val ipv4: List<String>,
    val ipv6: List<String>,
    val durationMs: Long,
    val error: String?,
)

/** A traceroute to one host; error says why it could not run. */
data class TracerouteResult(
    val host: String,
    val hops: List<String>,
    val error: String?,
)

data class MultiLatencyTestResult(
    val pings: List<PingResult>,
    val dnsLookups: List<DnsLookupResult>,
    val traceroutes: List<TracerouteResult>,
)
