// Stand-in for the back end of the p3crowd (Crowd) SDK, sdk.network.data.remote.network.HiveApi's
// server. It runs on this machine: GET /v1/config is the folder's config.json (404 when it is
// missing), GET /v1/time the server's clock, GET /v1/network-info the caller's address as the
// server sees it, POST /v1/measurements takes an upload and keeps its measurements; for the
// tests: GET /download streams random bytes until the client stops reading, POST /upload reads
// what it is sent, GET /dns-query?name=&type= resolves on this machine (DNS JSON, 1 A, 28 AAAA),
// and its port takes the TCP "pings".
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
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();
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
        http.createContext("/download", exchange -> {
            byte[] chunk = new byte[64 * 1024];
            new java.util.Random().nextBytes(chunk);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long sent = 0; sent < (1L << 30); sent += chunk.length) {
                    out.write(chunk);
                }
            } catch (IOException stopped) {
                // The client closed the connection: the test ended.
            }
        });
        http.createContext("/upload", exchange -> {
            long received = 0;
            byte[] buffer = new byte[64 * 1024];
            try {
                for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
                    received += n;
                }
                send(exchange, 200, ("{\"received\":" + received + "}").getBytes(StandardCharsets.UTF_8));
            } catch (IOException stopped) {
                exchange.close();
            }
        });
        http.createContext("/dns-query", exchange -> {
            java.util.Map<String, String> query = new java.util.HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String name = query.getOrDefault("name", "");
            int type = Integer.parseInt(query.getOrDefault("type", "1"));
            JsonObject answer = new JsonObject();
            JsonArray records = new JsonArray();
            try {
                for (InetAddress address : InetAddress.getAllByName(name)) {
                    boolean v6 = address instanceof java.net.Inet6Address;
                    if ((type == 28) != v6) continue;
                    JsonObject record = new JsonObject();
                    record.addProperty("name", name);
                    record.addProperty("type", type);
                    record.addProperty("TTL", 0);
                    record.addProperty("data", address.getHostAddress());
                    records.add(record);
                }
                answer.addProperty("Status", 0);
            } catch (java.net.UnknownHostException e) {
                answer.addProperty("Status", 3);
            }
            answer.add("Answer", records);
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        // Speed tests open several connections at once.
        http.setExecutor(crowd.executor);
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
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        CrowdServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("crowd server on " + server.baseUrl());
    }
}
