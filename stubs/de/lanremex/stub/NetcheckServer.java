// Stand-in for the netcheck SDK's servers, which can't be had here: on 127.0.0.1 it answers GET
// .../config with the key=value lines a run gives it, and takes the record files the SDK uploads
// (PUT or POST .../<name>.nq2) into a folder, answering 200. Point the SDK at it with the system
// property netcheck.server set to url(): the SDK's URLs keep their paths and get this host.
// An uploaded file is read back with the SDK's own format (BinaryDataStream): one it refuses is
// dropped and answered 400; the records of those it takes are kept in received.
// For the network tests it also serves: GET .../<n>[K|M] (download test: n KiB / MiB of random
// bytes), PUT or POST .../<name>.bin (upload test: reads and counts the bytes), GET
// .../api1/rs/status (the train portal's status JSON from the train fields a run sets, with the
// current server time) and GET / /ip /raw /plain (external IP check: the caller's address).
// The IP check is asked over https first: startIpCheckTls() serves those paths over TLS too, on a
// port of their own (the setting netcheck.ipcheck), with a certificate made for 127.0.0.1 by the
// JDK's keytool; trustingFactory() gives a client that trusts it.
package de.lanremex.stub;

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
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetcheckServer {
    private final HttpServer server;
    private final File uploads;
    /** The key=value lines GET .../config answers with. */
    public volatile String config;
    /** Method and path of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The records of each file taken, by file name, as read back from it. */
    public final java.util.Map<String, List<de.lanremex.NetRecord>> received = new java.util.concurrent.ConcurrentHashMap<>();

    private static final Pattern SIZE = Pattern.compile("(\\d+)([KM]?)");
    private static final List<String> IP_PATHS = Arrays.asList("/", "/ip", "/raw", "/plain");
    /** Bytes the upload test sent, over all requests. */
    public final AtomicLong uploadedBytes = new AtomicLong();
    /** The train the portal reports (GET .../api1/rs/status). */
    public volatile String trainType = "ICE";
    public volatile String tzn = "Tz0000";
    public volatile double latitude = 50.1;
    public volatile double longitude = 8.6;
    public volatile String gpsStatus = "VALID";
    public volatile int tileX = 0;
    public volatile int tileY = 0;
    public volatile double speed = 0.0;

    public NetcheckServer(String config, File uploads) throws IOException {
        this.config = config;
        this.uploads = uploads;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (tls != null) {
            tls.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("GET".equals(method) && path.endsWith("/config")) {
            answer(exchange, 200, config);
        } else if (("PUT".equals(method) || "POST".equals(method)) && name.endsWith(".nq2") && !name.startsWith(".")) {
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, new File(uploads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            List<de.lanremex.NetRecord> records = readBack(new File(uploads, name));
            if (records == null) {
                new File(uploads, name).delete();
                answer(exchange, 400, "not a record file");
                return;
            }
            received.put(name, records);
            answer(exchange, 200, "OK");
        } else if ("GET".equals(method) && path.endsWith("/api1/rs/status")) {
            answer(exchange, 200, String.format(Locale.ROOT,
                    "{\"trainType\":\"%s\",\"tzn\":\"%s\",\"latitude\":%.6f,\"longitude\":%.6f,\"gpsStatus\":\"%s\","
                            + "\"tileX\":%d,\"tileY\":%d,\"speed\":%.1f,\"serverTime\":%d}",
                    trainType, tzn, latitude, longitude, gpsStatus, tileX, tileY, speed, System.currentTimeMillis()));
        } else if ("GET".equals(method) && IP_PATHS.contains(path)) {
            answer(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
        } else if ("GET".equals(method) && SIZE.matcher(name).matches()) {
            Matcher size = SIZE.matcher(name);
            size.matches();
            long length = Long.parseLong(size.group(1)) * ("M".equals(size.group(2)) ? 1 << 20 : "K".equals(size.group(2)) ? 1 << 10 : 1);
            exchange.sendResponseHeaders(200, length);
            byte[] chunk = new byte[8192];
            Random random = new Random();
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = length; left > 0; left -= chunk.length) {
                    random.nextBytes(chunk);
                    out.write(chunk, 0, (int) Math.min(chunk.length, left));
                }
            } catch (IOException e) {
                // the test stops reading when its time is up
            }
        } else if (("PUT".equals(method) || "POST".equals(method)) && name.endsWith(".bin")) {
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    uploadedBytes.addAndGet(n);
                }
            }
            answer(exchange, 200, "OK");
        } else {
            answer(exchange, 404, "");
        }
    }

    /** The file's records after its header, or null when the SDK's reader refuses the file. */
    private static List<de.lanremex.NetRecord> readBack(File file) {
        de.lanremex.BinaryDataStream in = new de.lanremex.BinaryDataStream(file);
        if (in.dataInput == null) {
            return null;
        }
        List<de.lanremex.NetRecord> records = new java.util.ArrayList<>();
        try {
            while (in.bytePosition < in.dataLength) {
                records.add(in.readData());
            }
            return records;
        } catch (de.lanremex.DataAccessException e) {
            return null;
        } finally {
            in.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- the external IP check over TLS ----

    private com.sun.net.httpserver.HttpsServer tls;
    private javax.net.ssl.SSLContext tlsContext;

    /** Serves the IP check paths over TLS on a port of its own; returns the URL for netcheck.ipcheck (http, as the SDK's list has it). */
    public String startIpCheckTls() throws Exception {
        File keys = File.createTempFile("nc-tls", ".p12");
        keys.delete();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "nc",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "netcheck", "-keypass", "netcheck")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(keys)) {
                store.load(in, "netcheck".toCharArray());
            }
            javax.net.ssl.KeyManagerFactory km = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            km.init(store, "netcheck".toCharArray());
            javax.net.ssl.TrustManagerFactory tm = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            tm.init(store);
            tlsContext = javax.net.ssl.SSLContext.getInstance("TLS");
            tlsContext.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        } finally {
            keys.delete();
        }
        tls = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tlsContext));
        tls.createContext("/", this::serve);
        tls.start();
        return "http://127.0.0.1:" + tls.getAddress().getPort();
    }

    /** A client socket factory that trusts this stand-in's certificate (as a device would trust the real hosts'). */
    public javax.net.ssl.SSLSocketFactory trustingFactory() {
        return tlsContext.getSocketFactory();
    }
}
