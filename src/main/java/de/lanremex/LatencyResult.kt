/*
 * Holds the outcome of a series of latency measurements against one server, with one slot per
 * attempt in parallel arrays whose length is the constructor's number. Unset slots keep marker
 * values (null, NaN or Short.MIN_VALUE), so a caller can tell a missing measurement from a real
 * one. equals, hashCode and toString all work on array contents rather than array identity, so two
 * results built from the same data compare equal and print their values.
 */
package de.lanremex

import java.util.Arrays

/**
 * number only sizes the arrays and is not kept as a property; the array lengths carry it, and a
 * negative value makes the array constructors throw.
 */
class LatencyResult(
    val timestamp: Long,
    val server: String,
    number: Int,
    val type: Protocol
) {
    val serverIpv4: Array<String?> = Array(number) { null }
    val serverIpv6: Array<String?> = Array(number) { null }
    /**
     * NaN marks an attempt with no ping time; contentEquals on float arrays treats NaN as equal to
     * NaN, so results with the same unset slots still compare equal.
     */
    val pingMs: FloatArray = FloatArray(number) { Float.NaN }
    val technologies: Array<NetworkType4?> = Array(number) { null }
    val connections: Array<NetworkTransport?> = Array(number) { null }
    val exitCodes: Array<SendResult?> = Array(number) { null }
    /**
     * Short.MIN_VALUE marks an unset entry in each of the three timing arrays; as shorts, stored
     * times cannot exceed 32767.
     */
    val dnsTimes: ShortArray = ShortArray(number) { Short.MIN_VALUE.toShort() }
    val tcpTimes: ShortArray = ShortArray(number) { Short.MIN_VALUE.toShort() }
    val tlsTimes: ShortArray = ShortArray(number) { Short.MIN_VALUE.toShort() }
    var tlsProtocol: String? = null

    /**
     * Every field takes part, and arrays of different length are unequal, so results with
     * different attempt counts never match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LatencyResult) return false

        if (timestamp != other.timestamp) return false
        if (server != other.server) return false
        if (!serverIpv4.contentEquals(other.serverIpv4)) return false
        if (!serverIpv6.contentEquals(other.serverIpv6)) return false
        if (!pingMs.contentEquals(other.pingMs)) return false
        if (!technologies.contentEquals(other.technologies)) return false
        if (!connections.contentEquals(other.connections)) return false
        if (!exitCodes.contentEquals(other.exitCodes)) return false
        if (!dnsTimes.contentEquals(other.dnsTimes)) return false
        if (!tcpTimes.contentEquals(other.tcpTimes)) return false
        if (!tlsTimes.contentEquals(other.tlsTimes)) return false
        if (tlsProtocol != other.tlsProtocol) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Uses the same fields as equals in the usual 31-multiplier scheme with content hashes, so
     * equal results hash equally; a null tlsProtocol contributes 0.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + server.hashCode()
        result = 31 * result + serverIpv4.contentHashCode()
        result = 31 * result + serverIpv6.contentHashCode()
        result = 31 * result + pingMs.contentHashCode()
        result = 31 * result + technologies.contentHashCode()
        result = 31 * result + connections.contentHashCode()
        result = 31 * result + exitCodes.contentHashCode()
        result = 31 * result + dnsTimes.contentHashCode()
        result = 31 * result + tcpTimes.contentHashCode()
        result = 31 * result + tlsTimes.contentHashCode()
        result = 31 * result + (tlsProtocol?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return StringBuilder()
            .append("NCdataLatency(time=").append(timestamp)
            .append(", server=").append(server)
            .append(", serverip4=").append(serverIpv4.contentToString())
            .append(", serverip6=").append(serverIpv6.contentToString())
            .append(", ping=").append(pingMs.contentToString())
            .append(", technology=").append(technologies.contentToString())
            .append(", connection=").append(connections.contentToString())
            .append(", exitCode=").append(exitCodes.contentToString())
            .append(", dnsTime=").append(dnsTimes.contentToString())
            .append(", tcpTime=").append(tcpTimes.contentToString())
            .append(", tlsTime=").append(tlsTimes.contentToString())
            .append(", tlsProtoc=").append(tlsProtocol)
            .append(", type=").append(type)
            .append(")")
            .toString()
    }
}
