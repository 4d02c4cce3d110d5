// Stand-in for the app's UDP event log server (the logger MeteorManager sets up,
// androidx.core.content.res.d), which can't be had here: receives the log lines on 127.0.0.1,
// keeps them in order and prints each. Point the app at it with the system property
// meteor.udplog set to address(). Run alone: java org.velrolia.meteor.stub.UdpLogServer <port>.
package org.velrolia.meteor.stub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class UdpLogServer {
    private final DatagramSocket socket;
    /** Lines received, in order. */
    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    /** Port 0 takes a free port. */
    public UdpLogServer(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread receiver = new Thread(this::receive, "udp-log");
        receiver.setDaemon(true);
        receiver.start();
    }

    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    private void receive() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException closed) {
                return;
            }
            String line = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            System.out.println("udp-log " + packet.getAddress().getHostAddress() + ": " + line);
            lines.add(line);
        }
    }

    public static void main(String[] args) throws Exception {
        UdpLogServer server = new UdpLogServer(Integer.parseInt(args[0]));
        System.out.println("UDP log on " + server.address());
        Thread.sleep(Long.MAX_VALUE);
    }
}
