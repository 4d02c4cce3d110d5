package de.lanremex

import javax.net.ssl.HandshakeCompletedEvent
import javax.net.ssl.HandshakeCompletedListener
import kotlin.jvm.internal.Ref

/**
 * Writes the handshake completion time and the negotiated protocol into refs shared with the
 * caller.
 */
class HandshakeListener(val tlsHost: Ref.LongRef, val protocolRef: Ref.ObjectRef<String>) : HandshakeCompletedListener {
    override fun handshakeCompleted(event: HandshakeCompletedEvent) {
        tlsHost.element = System.currentTimeMillis()
        protocolRef.element = event.session.protocol
    }
}
