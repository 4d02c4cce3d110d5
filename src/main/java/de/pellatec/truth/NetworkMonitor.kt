package de.pellatec.truth

import android.os.HandlerThread
import android.os.Looper
import javax.crypto.SecretKey
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel

/**
 * Two classes of one shape, merged by the minifier. For a signed request (SignedRequestSender):
 * its HMAC signature, the AES key (host) that signed it and that signs the reply, its timestamp,
 * its path (channel) and the RSA-wrapped key; ResponseVerifier checks the reply with it. For the
 * VPN watch (NetworkCallbackRegistrar): the producer (channel) that networkCallback feeds, and the
 * looper the callbacks run on.
 */
class NetworkMonitor(
    @JvmField val signature: String?,
    @JvmField val host: SecretKey?,
    @JvmField val time: Long,
    @JvmField val channel: Any?,
    @JvmField val wrappedKey: String?,
) {
    constructor(producer: ProducerScope<*>?) : this(null, null, 0L, producer, null)

    @JvmField val networkCallback: NetworkStateCallback = NetworkStateCallback(this)

    /** Hands a network event to the producer; a closed producer drops it. */
    fun send(event: Any) {
        @Suppress("UNCHECKED_CAST")
        (channel as SendChannel<Any>).trySend(event)
    }

    @JvmField val looper: Lazy<Looper> = lazy {
        HandlerThread("gt-network").apply { start() }.looper
    }
}
