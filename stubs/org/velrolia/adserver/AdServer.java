// Stand-in for the ad server that AdManager (GET /ads, the ads' zip urls) and AdEventTracker (POST /collect)
// talk to. It runs on this machine and answers plainly from a folder: /ads is the folder's ads.json (no ads
// when it is missing), /files/<name> a file of the folder; /collect takes events and logs them.
// Run: java org.velrolia.adserver.AdServer <folder> <port>; the app finds it through the system properties
// ads.baseUrl and ads.trackingUrl (default http://127.0.0.1:8090).
package org.velrolia.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AdServer {
    private final HttpServer server;

    private AdServer(HttpServer server) {
        this.server = server;
    }

    /** Port 0 takes a free port. */
    public static AdServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ads", exchange -> {
            File list = new File(folder, "ads.json");
            send(exchange, 200, list.isFile() ? Files.readAllBytes(list.toPath())
                    : "{\"ads\":[]}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            if (inside && file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/collect", exchange -> {
            System.out.println("collect: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, new byte[0]);
        });
        server.start();
        return new AdServer(server);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("ad server on " + server.baseUrl());
    }
}
