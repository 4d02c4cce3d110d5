// Stand-in for the back end of the p3crowd (Crowd) SDK, sdk.network.data.remote.network.HiveApi's
// server. It runs on this machine: GET /v1/config is the folder's config.json (404 when it is
// missing), GET /v1/time the server's clock, GET /v1/network-info the caller's address as the
// server sees it, POST /v1/measurements takes an upload and keeps its measurements.
// Run: java org.velrolia.crowdserver.CrowdServer <folder> <port>; the SDK finds it through the
// system property crowd.server (default http://127.0.0.1:8096).
package org.velrolia.crowdserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class CrowdServer {
    private final HttpServer server;
    private final List<JsonObject> measurements = new ArrayList<>();

    private CrowdServer(HttpServer server) {
        this.server = server;
    }

    /** Port 0 takes a free port. */
    public static CrowdServer start(File folder, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CrowdServer crowd = new CrowdServer(http);
        http.createContext("/v1/config", exchange -> {
            File config = new File(folder, "config.json");
            if (config.isFile()) {
                send(exchange, 200, Files.readAllBytes(config.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        http.createContext("/v1/time", exchange -> {
            JsonObject time = new JsonObject();
            time.addProperty("time", System.currentTimeMillis());
            send(exchange, 200, time.toString().getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/v1/network-info", exchange -> {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            JsonObject info = new JsonObject();
            info.addProperty("ip", caller.getHostAddress());
            info.addProperty("isp", caller.getCanonicalHostName());
            send(exchange, 200, info.toString().getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/v1/measurements", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, new byte[0]);
                return;
            }
            JsonArray items;
            try {
                JsonElement body = JsonParser.parseString(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                items = body.getAsJsonObject().getAsJsonArray("measurements");
            } catch (RuntimeException e) {
                send(exchange, 400, new byte[0]);
                return;
            }
            synchronized (crowd.measurements) {
                for (JsonElement item : items) {
                    crowd.measurements.add(item.getAsJsonObject());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("accepted", items.size());
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        http.start();
        return crowd;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The measurements received so far, in arrival order. */
    public List<JsonObject> measurements() {
        synchronized (measurements) {
            return new ArrayList<>(measurements);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CrowdServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("crowd server on " + server.baseUrl());
    }
}
