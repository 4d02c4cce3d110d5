package sdk.network.data.remote.doh

/** DNS lookups over HTTPS; its lookups come with the multi-latency test. */
class DnsOverHttpClient
