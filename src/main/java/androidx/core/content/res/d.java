package androidx.core.content.res;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

import org.velrolia.meteor.ServerConfig;

/**
 * The app's UDP event logger (the minifier placed it here): MeteorManager sets up the shared
 * instance d with the instance identity b_3, host c_2 and port a_3 (the setting meteor.udplog of
 * ServerConfig replaces host and port); e sends one line per event.
 */
public final class d {
    public static d d;

    public int a_3;
    public String b_3;
    public String c_2;

    public d(int unused) {
    }

    /**
     * Sends "identity event" plus the stack trace of t, if any, on a background thread. Does nothing
     * before the logger is set up; send failures are dropped.
     */
    public static void e(String event, Throwable t) {
        final d logger = d;
        if (logger == null) {
            return;
        }
        final String line = logger.b_3 + " " + event + (t == null ? "" : "\n" + Log.getStackTraceString(t));
        new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] data = line.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(data, data.length, ServerConfig.udpLog(logger.c_2, logger.a_3)));
            } catch (Exception ignored) {
            }
        }).start();
    }
}
