/*
 * Holds a PingClient and a TracerouteEngine, each created once with the holder and exposed as a
 * final field.
 */
package sdk.network;

import sdk.network.data.remote.doh.DnsOverHttpClient;
import sdk.network.data.remote.network.TracerouteEngine;
import sdk.network.data.remote.ping.PingClient;

public final class NetworkTools {
    public final PingClient pingClient = new PingClient();
    public final TracerouteEngine tracerouteEngine;

    public NetworkTools() {
        new DnsOverHttpClient();
        tracerouteEngine = new TracerouteEngine();
    }
}
