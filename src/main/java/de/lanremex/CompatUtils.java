package de.lanremex;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;
import android.telephony.CellSignalStrengthNr;

import javax.net.ssl.SSLSocket;

/**
 * Wrappers for calls to newer platform APIs.
 */
public abstract class CompatUtils {

    /**
     * RenderNode, SSLSockets and CellSignalStrengthNr need API 29, so callers must check the
     * platform version first.
     */
    public static RenderNode createBlurNode() {
        return new RenderNode("blurNode");
    }

    /**
     * Calls getCsiRsrq(); the result is not used.
     * @param cs NR signal strength
     */
    public static void readCsiRsrq(CellSignalStrengthNr cs) {
        cs.getCsiRsrq();
    }

    public static void enableSessionTickets(SSLSocket socket) {
        // Throws IllegalArgumentException if the socket is not a platform-provided SSL socket.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static void setNodePosition(RenderNode blurNode, int width, int height) {
        // Covers width by height, starting at the origin.
        blurNode.setPosition(0, 0, width, height);
    }

    /**
     * Does nothing.
     */
    public static void placeholder() {
    }
}
