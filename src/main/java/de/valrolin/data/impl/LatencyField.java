/*
 * Keys for the latency sample's fields, listed in the order the sample reads them; the static
 * block passes all values to ObjectArray.wrapAll, and each key reports size 30.
 */
package de.valrolin.data.impl;

import de.lanremex.ObjectArray;
import de.lanremex.Sized;

public enum LatencyField implements Sized {

    latency_timestamp,
    server_adr,
    latency,
    dns_time,
    tcp_time,
    tls_time,
    ipv4,
    technology,
    connection,
    exit_code,
    tls_protocol,
    type
    ;

    static {
        // noinspection ResultOfMethodCallIgnored
        ObjectArray.wrapAll(LatencyField.values());
    }

    @Override
    public final int size() {
        return 30;
    }
}
