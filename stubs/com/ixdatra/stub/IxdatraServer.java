// Stand-in for the Ixdatra (bravovia) back end, which can't be had here: a JSON API on 127.0.0.1
// that checks each request's x-api-key against the key it was given, keeps the device records it
// receives (config, record/ping, record/foreground, record/error, consent/update) and answers in
// the ApiResult envelope {success, data, error}: config gets the settings it was given, records get
// true, consent/settings the consent texts it holds for the asked locale's language; a wrong key
// gets 401, a record without client and device 400. Point the SDK at it with the system
// property ixdatra.api.url set to url(). main(apiKey, configJsonFile, port) runs it alone.
package com.ixdatra.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IxdatraServer {
    private final HttpServer server;
    private final String apiKey;
    private final JsonObject config;
    /** Consent dialog texts ({allowText, denyText, message}) by language, e.g. "en". */
    public final Map<String, JsonObject> consentSettings = new ConcurrentHashMap<>();
    /** Request bodies received per path ("config", "record/ping", ...), in order. */
    public final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();

    /**
     * @param apiKey the one key it accepts
     * @param configJson the settings config answers, e.g. {"ping":{"enabled":true,"interval":720},"error":{"enabled":true}}
     * @param port 0 for any free port
     */
    public IxdatraServer(String apiKey, String configJson, int port) throws IOException {
        this.apiKey = apiKey;
        this.config = JsonParser.parseString(configJson).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<JsonObject> received(String path) {
        return received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                reply(exchange, 401, false, null, "invalid api key");
                return;
            }
            if ("consent/settings".equals(path) && "GET".equals(exchange.getRequestMethod())) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                String locale = query.replaceAll("(^|.*&)locale=([^&]*).*", "$2");
                JsonObject texts = consentSettings.get(locale.split("[-_]")[0]);
                if (texts == null) {
                    reply(exchange, 404, false, null, "no consent settings for " + locale);
                } else {
                    reply(exchange, 200, true, texts, null);
                }
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, false, null, "method not allowed");
                return;
            }
            JsonObject body = readBody(exchange);
            if ("consent/update".equals(path)) {
                if (body == null || !body.has("asset") || !body.has("consent")) {
                    reply(exchange, 400, false, null, "asset and consent are required");
                } else {
                    received(path).add(body);
                    reply(exchange, 200, true, new com.google.gson.JsonPrimitive(true), null);
                }
                return;
            }
            if (body == null || !body.has("client") || !body.has("device")) {
                reply(exchange, 400, false, null, "client and device are required");
                return;
            }
            switch (path) {
                case "config":
                    received(path).add(body);
                    reply(exchange, 200, true, config, null);
                    break;
                case "record/ping":
                case "record/foreground":
                case "record/error":
                    received(path).add(body);
                    reply(exchange, 200, true, new com.google.gson.JsonPrimitive(true), null);
                    break;
                default:
                    reply(exchange, 404, false, null, "unknown path " + path);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, false, null, String.valueOf(e.getMessage()));
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement element = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        }
    }

    private static void reply(HttpExchange exchange, int status, boolean success, JsonElement data, String error)
            throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        if (data != null) result.add("data", data);
        if (error != null) result.addProperty("error", error);
        byte[] bytes = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // No kept-alive connections, so a client never sends to a stand-in that was stopped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String configJson = new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8);
        IxdatraServer server = new IxdatraServer(args[0], configJson, Integer.parseInt(args[2]));
        System.out.println(server.url());
    }
}
