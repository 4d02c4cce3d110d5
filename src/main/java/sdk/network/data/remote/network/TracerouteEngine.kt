package sdk.network.data.remote.network

/** Traceroute through the system ping binary; its runs come with the multi-latency test. */
class TracerouteEngine
