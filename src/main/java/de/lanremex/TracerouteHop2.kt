/*
 * Immutable result of one traceroute hop, whose toString labels it TracerouteHop instead.
 */
package de.lanremex

data class TracerouteHop2(
    val ttl: Int,
    val ip: String,
    val rtt: Float,
    val exitCode: Int,
    val errorMessage: String?
) {
    override fun toString(): String =
        "TracerouteHop(ttl=$ttl, ip=$ip, rtt=$rtt, exitCode=$exitCode, errorMessage=$errorMessage)"
}
