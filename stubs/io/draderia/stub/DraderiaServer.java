// Stand-in for the draderia SDK's back end, which can't be had here, on 127.0.0.1: the config call
// (the settings it was started with), the speed test (GET download streams random bytes, POST
// upload counts what it reads; the port also answers the SDK's TCP ping) and the encrypted
// measurement POST. The payload is sealed for the real server's EC key, so the stand-in checks
// what it can: the X-Encrypted header, the Base64 fields, a 12-byte IV, a ciphertext longer than
// the GCM tag and an ephemeral key that is a P-256 point. It answers ApiResponse {success, result,
// error}. Point the SDK at it with the system property draderia.server set to url().
package io.draderia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECFieldFp;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class DraderiaServer {
    private static final int DOWNLOAD_BYTES = 4 * 1024 * 1024;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private final Object config;
    private final byte[] block = new byte[64 * 1024];
    /** Method and path of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Measurements accepted: the id given and the payload's fields. */
    public final Map<String, JsonObject> measurements = new java.util.concurrent.ConcurrentHashMap<>();
    public final AtomicLong downloaded = new AtomicLong();
    public final AtomicLong uploaded = new AtomicLong();
    public volatile String userAgent;

    /** @param config the settings the config call gives (a map or object Gson writes as JSON) */
    public DraderiaServer(Object config) throws IOException {
        this.config = config;
        new Random().nextBytes(block);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        requests.add(route);
        try {
            switch (route) {
                case "GET /v1/config":
                    userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
                    answer(exchange, 200, envelope(200, gson.toJsonTree(config), null));
                    break;
                case "GET /v1/speedtest/download":
                    exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
                    try (OutputStream out = exchange.getResponseBody()) {
                        for (int sent = 0; sent < DOWNLOAD_BYTES; sent += block.length) {
                            out.write(block);
                            downloaded.addAndGet(block.length);
                        }
                    }
                    break;
                case "POST /v1/speedtest/upload":
                    long count = 0;
                    try (InputStream in = exchange.getRequestBody()) {
                        byte[] buffer = new byte[64 * 1024];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            count += n;
                        }
                    }
                    uploaded.addAndGet(count);
                    JsonObject received = new JsonObject();
                    received.addProperty("received", count);
                    answer(exchange, 200, received);
                    break;
                case "POST /v1/measurements":
                    measurement(exchange);
                    break;
                default:
                    answer(exchange, 404, envelope(404, null, "no route " + route));
            }
        } catch (IOException e) {
            // The client went away (a speed test stops reading at its deadline).
        } finally {
            exchange.close();
        }
    }

    private void measurement(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            body = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
        String problem = check(exchange.getRequestHeaders().getFirst("X-Encrypted"), body);
        if (problem != null) {
            answer(exchange, 400, envelope(400, null, problem));
            return;
        }
        String id = UUID.randomUUID().toString();
        measurements.put(id, body);
        answer(exchange, 200, envelope(200, gson.toJsonTree(id), null));
    }

    /** Returns what is wrong with an encrypted measurement, or null. */
    static String check(String encryptedHeader, JsonObject body) {
        if (!"1".equals(encryptedHeader)) return "X-Encrypted: 1 missing";
        try {
            byte[] ciphertext = Base64.getDecoder().decode(body.get("ciphertext").getAsString());
            byte[] iv = Base64.getDecoder().decode(body.get("iv").getAsString());
            byte[] point = Base64.getDecoder().decode(body.get("ephemeralPublicKey").getAsString());
            if (iv.length != 12) return "iv must be 12 bytes";
            if (ciphertext.length <= 16) return "ciphertext shorter than its GCM tag";
            if (point.length != 65 || point[0] != 4) return "ephemeralPublicKey is no uncompressed EC point";
            if (!onP256(point)) return "ephemeralPublicKey is not on P-256";
            return null;
        } catch (RuntimeException e) {
            return "malformed payload: " + e;
        }
    }

    private static boolean onP256(byte[] point) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec("secp256r1"));
            ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
            BigInteger p = ((ECFieldFp) spec.getCurve().getField()).getP();
            BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(point, 1, 33));
            BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(point, 33, 65));
            BigInteger right = x.pow(3).add(spec.getCurve().getA().multiply(x)).add(spec.getCurve().getB()).mod(p);
            return x.compareTo(p) < 0 && y.compareTo(p) < 0 && y.pow(2).mod(p).equals(right);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject envelope(int status, com.google.gson.JsonElement result, String error) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", status == 200);
        envelope.add("result", result);
        if (error != null) {
            JsonObject apiError = new JsonObject();
            apiError.addProperty("code", status);
            apiError.addProperty("message", error);
            envelope.add("error", apiError);
        }
        return envelope;
    }

    private void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
