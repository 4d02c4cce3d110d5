package io.draderia.sdk

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * All timestamps here are Unix milliseconds; NTP values counted from 1900 are converted on read
 * and write.
 */
internal object SntpClient {
    private val SERVERS = listOf("time.google.com", "pool.ntp.org")
    private const val NTP_PORT = 123 // server port number
    private const val TIMEOUT_MS = 5_000 // 5 sec timeout for querying the NTP servers
    private const val SOCKET_TIMEOUT_MS = 1_000 // per address, so the next ones still fit in TIMEOUT_MS
    private const val PACKET_SIZE = 48 // the packet structure for NTP
    private const val MAX_DELAY_MS = 10_000L // upper bound for a plausible round-trip delay

    // [SECS_1900_TO_1970] is the number of seconds from 1900 (NTP epoch) to 1970 (UNIX epoch),
    // used to convert between UNIX time and NTP time.
    // [FRACTION_MODULUS_MS] is 2^32, as NTP represents fractions of a second in 32 bits.
    private const val SECS_1900_TO_1970 = 2208988800L
    private const val MILLIS_PER_SECOND = 1000L
    private const val FRACTION_MODULUS_MS = 4_294_967_296L

    private fun elapsedRealtimeNanos(): Long = SystemClock.elapsedRealtimeNanos()

    /**
     * Queries the servers in order on the IO dispatcher and returns the first successful result.
     * The whole query, DNS lookups included, runs within a single timeout window.
     */
    suspend fun queryServers(servers: List<String> = SERVERS): SNTPResult = withContext(Dispatchers.IO) {
        // One 5 s window covers every server. If none answers, firstNotNullOf throws instead of
        // returning null.
        withTimeout(TIMEOUT_MS.toLong()) {
            servers.firstNotNullOf { host ->
                resolveHost(host)
            }
        }
    }

    /** Tries every resolved address of [host] until one answers. */
    private fun resolveHost(host: String): SNTPResult? =
        runCatching { InetAddress.getAllByName(host) }.getOrDefault(emptyArray<InetAddress>()).asSequence()
            .mapNotNull { runCatching { queryServer(it, host) }.getOrNull() }
            .firstOrNull()

    private fun newRequestPacket(): ByteArray {
        val packet = ByteArray(PACKET_SIZE)
        packet[0] = 0x23 // LI = 0 (no warning), VN = 4 (NTP version 4), mode = 3 (client)
        return packet
    }

    private fun queryServer(
        address: InetAddress,
        host: String
    ): SNTPResult = DatagramSocket().use { socket ->
        val t4WallMillis = System.currentTimeMillis()
        // Wall time and monotonic time are captured together. Later instants are the wall base
        // plus monotonic elapsed time, so a clock change during the exchange cannot skew them.
        val t4RealtimeNanos = elapsedRealtimeNanos()
        val requestData = newRequestPacket()
        // A missing reply throws SocketTimeoutException, which resolveHost catches before trying
        // the next address.
        socket.soTimeout = SOCKET_TIMEOUT_MS
        val t1Millis = getOffset(
            elapsedRealtimeNanos(),
            t4WallMillis,
            t4RealtimeNanos
        )
        writeTimestamp(requestData, 40, t1Millis)
        socket.send(DatagramPacket(requestData, requestData.size, address, NTP_PORT))
        val response = DatagramPacket(ByteArray(PACKET_SIZE), PACKET_SIZE)
        socket.receive(response)
        val receiptMillis = getOffset(
            elapsedRealtimeNanos(),
            t4WallMillis,
            t4RealtimeNanos
        )
        val data = response.data
        validateResponse(data)
        // Bytes 32 and 40 hold the server's receive (t2) and transmit (t3) timestamps.
        val t2Millis = readTimestamp(data, 32)
        val t3Millis = readTimestamp(data, 40)
        val serverSpanMillis = t3Millis - t2Millis // t3 - t2
        // With t1=1000, t2=1060, t3=1070 and t4=1100, the span is 10, the delay 90 and the offset
        // (60-30)/2=15 ms.
        val delayMillis = (receiptMillis - t1Millis) - serverSpanMillis
        val offsetMillis = ((t2Millis - t1Millis) + (t3Millis - receiptMillis)) / 2 // (t2-t1 + t3-t4 )/2
        // Implausible exchanges throw, so the next address is tried instead.
        if (delayMillis !in 0..MAX_DELAY_MS) {
            throw IllegalArgumentException("Unreasonable delay: ${delayMillis}ms")
        }
        // t3 may precede t2 by up to one second.
        if (serverSpanMillis < -1_000) {
            throw IllegalArgumentException("Server timestamps inconsistent (t3 < t2 by ${-serverSpanMillis}ms)")
        }
        SNTPResult(delayMillis, SystemClock.elapsedRealtime(), offsetMillis, host)
    }

    private fun validateResponse(data: ByteArray) {
        if (data.size < PACKET_SIZE) {
            throw IllegalArgumentException("Response too short: ${data.size} bytes")
        }
        // Mode is the low three bits and the leap indicator the top two. Leap 3 marks an
        // unsynchronized server.
        val mode = data[0].toInt() and 0x07
        val leap = (data[0].toInt() ushr 6) and 0x03
        if (mode != 4 && mode != 5) { // mode 4 --> server mode; mode 5 --> broadcast mode
            throw IllegalArgumentException("Unexpected mode: $mode")
        }
        if (leap == 3) {
            throw IllegalArgumentException("Server unsynchronized (leap=3)")
        }
    }

    private fun getOffset(
        localRealtimeNanos: Long,
        baseMillis: Long,
        baseRealtimeNanos: Long
    ): Long {
        val elapsedNanos = localRealtimeNanos - baseRealtimeNanos
        // A 2,000,000 ns gap after a base of 1000 ms gives 1002 ms.
        return baseMillis + elapsedNanos / 1_000_000L
    }

    private fun writeTimestamp(
        packet: ByteArray,
        offset: Int,
        timeMillis: Long
    ) {
        val secs = timeMillis / MILLIS_PER_SECOND + SECS_1900_TO_1970
        // 500 ms gives a fraction of 500*2^32/1000 = 2,147,483,648, half of 2^32.
        val fraction = (timeMillis % MILLIS_PER_SECOND) * FRACTION_MODULUS_MS / MILLIS_PER_SECOND
        val buffer = ByteBuffer.allocate(Long.SIZE_BYTES).order(ByteOrder.BIG_ENDIAN)
        // Both fields are truncated to unsigned 32 bits and written big-endian.
        buffer.putInt((secs and 0xffff_ffffL).toInt())
        buffer.putInt((fraction and 0xffff_ffffL).toInt())
        System.arraycopy(buffer.array(), 0, packet, offset, Long.SIZE_BYTES)
    }

    private fun readTimestamp(
        packet: ByteArray,
        offset: Int
    ): Long {
        val seconds = readUnsignedInt(packet, offset) - SECS_1900_TO_1970
        val fraction = readUnsignedInt(packet, offset + Int.SIZE_BYTES)
        // 2,147,483,648*1000 ushr 32 = 500 ms. The product stays below 2^42, so it cannot
        // overflow.
        return seconds * MILLIS_PER_SECOND + (fraction * MILLIS_PER_SECOND ushr Int.SIZE_BITS)
    }

    /** Reads a 4-byte big-endian field as an unsigned value. */
    private fun readUnsignedInt(
        packet: ByteArray,
        offset: Int
    ): Long =
        (packet[offset].toLong() and 0xffL shl 24) or
                (packet[offset + 1].toLong() and 0xffL shl 16) or
                (packet[offset + 2].toLong() and 0xffL shl 8) or
                (packet[offset + 3].toLong() and 0xffL)
}
