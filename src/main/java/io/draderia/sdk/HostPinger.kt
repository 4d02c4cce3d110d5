/*
 * Measures TCP connect latency by opening and closing a socket up to the given number of times. It
 * keeps the millisecond duration of each connect that succeeds and wraps those durations in
 * PingResult2.
 */
package io.draderia.sdk

internal object HostPinger {
    fun ping(host: String, port: Int = 443, timeout: Int = 2000, attempts: Int = 5): PingResult2 {
        val address = java.net.InetSocketAddress(host, port)
        val results = mutableListOf<Long>()

        for (i in 0 until attempts) {
            // Failed attempts, such as a timeout or an unresolved host, are skipped without a
            // record.
            runCatching { measureConnectTime(address, timeout) }
                .getOrNull()?.let(results::add)
        }

        if (results.isEmpty()) throw IllegalArgumentException("All ping attempts failed for $host")

        return PingResult2(results)
    }

    private fun measureConnectTime(address: java.net.InetSocketAddress, timeout: Int): Long {
        val socket = java.net.Socket()
        return try {
            val start = System.nanoTime()
            // Integer division truncates, so a 0.9 ms connect counts as 0.
            socket.connect(address, timeout)
            (System.nanoTime() - start) / 1_000_000
        } finally {
            socket.close()
        }
    }
}
