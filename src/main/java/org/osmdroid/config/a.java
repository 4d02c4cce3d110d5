package org.osmdroid.config;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.HttpsURLConnection;

import de.lanremex.HandshakeListener;
import kotlin.jvm.internal.Ref;

import de.lanremex.LatencyResult;
import de.lanremex.Protocol;
import de.lanremex.SendResult;

/**
 * netcheck's latency probes (the minifier put them here): N pings a server, T times one TLS
 * handshake, O gives T's address as text. The ping command is the one the traceroute runs (system
 * property netcheck.ping, else /system/bin/ping); the TLS port is 443 unless netcheck.tlsport names
 * another; the handshake uses the TLS client of the app's HTTPS connections and HandshakeListener.
 */
public final class a {
    private static final Pattern TIME = Pattern.compile("time\\s?=\\s?([0-9]+\\.?[0-9]*)\\s?ms", Pattern.CASE_INSENSITIVE);
    private static final int TIMEOUT_MS = 5000;

    private a() {
    }

    /**
     * count ICMP pings of host, one at a time: a reply gives its time and SUCCESS, no reply DROP,
     * any other failure of ping UNKNOWN. Null when the host has no address or ping can't run.
     */
    public static LatencyResult N(int count, String host, long timestamp) {
        LatencyResult result = new LatencyResult(timestamp, host, count, Protocol.ICMP);
        String command = System.getProperty("netcheck.ping", "/system/bin/ping");
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i < count; i++) {
                if (address instanceof Inet4Address) {
                    result.getServerIpv4()[i] = address.getHostAddress();
                } else {
                    result.getServerIpv6()[i] = address.getHostAddress();
                }
                Process process = new ProcessBuilder(command, "-c", "1", "-W", "1", address.getHostAddress())
                        .redirectErrorStream(true).start();
                String output;
                try (InputStream in = process.getInputStream()) {
                    output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                int exit = process.waitFor();
                Matcher time = TIME.matcher(output);
                if (exit == 0 && time.find()) {
                    result.getPingMs()[i] = Float.parseFloat(time.group(1));
                    result.getExitCodes()[i] = SendResult.SUCCESS;
                } else {
                    result.getExitCodes()[i] = exit == 1 ? SendResult.DROP : SendResult.UNKNOWN;
                }
            }
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return result;
    }

    /**
     * One TLS handshake with host: {address, DNS ms, TCP connect ms, TLS handshake ms (Short, or
     * Short.MIN_VALUE when the step wasn't reached), TLS version, status (0 done, 1 no answer in
     * time, 2 refused or failed)}. An unknown host throws.
     */
    public static Object[] T(String host) throws IOException {
        int port = Integer.getInteger("netcheck.tlsport", 443);
        Object[] result = {null, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, null, 2};
        long start = System.nanoTime();
        InetAddress address = InetAddress.getByName(host);
        long resolved = System.nanoTime();
        result[0] = address;
        result[1] = millis(start, resolved);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            long connected = System.nanoTime();
            result[2] = millis(resolved, connected);
            try (SSLSocket tls = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, host, port, false)) {
                // HandshakeListener notes when the handshake completed and its protocol (it may be
                // told on a thread of its own, so the probe waits for it)
                Ref.LongRef completed = new Ref.LongRef();
                Ref.ObjectRef<String> protocol = new Ref.ObjectRef<>();
                HandshakeListener listener = new HandshakeListener(completed, protocol);
                CountDownLatch done = new CountDownLatch(1);
                tls.addHandshakeCompletedListener(event -> {
                    try {
                        listener.handshakeCompleted(event);
                    } finally {
                        done.countDown();
                    }
                });
                long handshake = System.currentTimeMillis();
                tls.startHandshake();
                done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (protocol.element == null) {
                    throw new SocketTimeoutException("no handshake completion");
                }
                result[3] = (short) Math.min(Short.MAX_VALUE, Math.max(0L, completed.element - handshake));
                result[4] = protocol.element;
                result[5] = 0;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        } catch (SocketTimeoutException e) {
            result[5] = 1;
        } catch (IOException e) {
            result[5] = 2;
        }
        return result;
    }

    /** The address T found, as text. */
    public static String O(Object address) {
        return address instanceof InetAddress ? ((InetAddress) address).getHostAddress() : null;
    }

    private static short millis(long from, long to) {
        return (short) Math.min(Short.MAX_VALUE, (to - from) / 1_000_000L);
    }
}
