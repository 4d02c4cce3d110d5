// Stand-in for geotruth's back end, which can't be had here: on 127.0.0.1 it takes the SDK's signed
// POSTs of geohash rows. It holds the RSA private key whose public half the gt_config resource
// names, unwraps each request's AES key with it, checks the API key, the request's timestamp and
// its HMAC signature, keeps the rows it accepts and signs its JSON reply with the same AES key.
// Point the SDK at it with the system property geotruth.server set to url().
package de.pellatec.truth.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class GeoTruthServer {
    /** PKCS#8 form of the private key; gt_config (res/values/geotruth.xml) names its public half. */
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCmsSs8PZuvfpzdbdiUsbzbM8OVYteIdiEdFdXz4p2EgTBl1PlOxjt1Ku3puH9eQ3eAxJmZMLscZbnO0xwVFI6PvX0pBv52pIONAPzmGApLAuq6W47nCEpk8xM8XpqRTMu1YDlT8oWWkXDzIaT813QdLrPMsPx98kk12cwE1KWwYJTqB1qA6FtwQ4DxO28H+c7Qc7cxxADiStfsU28T+ci0/+eRGp/sYTDfem47jTeChc++Av5MX7A87jUM7IT4fB/sGEY7AhPhMsm2g1B1UoDoerXT2bNm0P1gCmzs6+e6mNsGe/5qUUbaPkHgv5z2f3oGMdlk5E8zKR4ZBXatRc2RAgMBAAECggEAAWP3FA0gw0aRawqxeMCQjmzMre5llT+khDJIXwzh8t7zwxazJ3JBgNdFRarGg7gY+ynQrPGmTuzlj1VNHbsmmwn57T2f4egaiZKjeW0kCVcGc5xjyVc1LSlGrN1OaWXASYSaZ9INJZnUHRAX2OzYbO2kvfFwQsHylMSaxkPKl8l8BBBXqF0WgoPNAcYuxEUMI1VaRAJ3BXKS1g45H+ML0gz1ZFy8zxP8c7hVBhmBBsB5fr1pbG2aQt45rNCBhBrB+WGnBtAU6T//H8l2zkCgwWt5snOYDIl/EL4Z8u1qWGKMi2E15GJYGWC5kX3yzFTzZVnMglYhvi1K05jdQXD/YQKBgQDSwfRxyJf53rUyPUyzmFQ3UwQP5+DN6u3d0HOhTWS8GLBmQ+Hm06Qj/xtDExfSjsizmb9A3wNWm04a5Ni5Cw3EbsokWOXmBbfuglIvJHHVhgJt5W2rof5uqsaMTscyRrDITaoshVASXwgaYkqmmoK1OeckArN9T+gtcEcd5g0HYQKBgQDKeZ67UWIlo8pLgcSCgSXavkRwID/YMPIi0U2PJqUbjNCKqcqgqDbgHkF+mfkRIM9JScypvy319gnLhrr91barQ+Hbioztsdi+6oOtwWlm6AZgfc/cRmV1v5Ov51h4yZ7/LPMOo11niVAcNl0tt/mAUWVCzDfdia386lRo91XkMQKBgFBUMqpHrX1EYEW0zY5KShcIIi050RpLJ7x6ngfl6rYyptFjoC+NjStXKXnoRhUv7NlfiWDdX3VcHmnrvZrR1r5/B7bQ11dT6KYUr+Rd/LFIsZZXcvSO+t4NYz3JLO1BulGuIGV1rm5CIGGGAzP7AkS2vB2ilez2TuU6vTBtJZwhAoGAS6YhHk+L4hBONuPnLfNe11mbbGFAOWAgN84HsmJ38dEs4YIKyPfQePAU/F4+5p1hlTpTk2BwpaMlibtvBgPhWh/ktQgRG4YFO1+Xj0XiQaaTK14WWXCb2+CWJ3TCY27BTwnWTjPPZC2zlrbhHYHNYJoIwWpXvRgBv6s1mno+xyECgYB5Jg+5jLUNAah5Le+5CPRMRIx4RMasH7RFNYdIjsJjYiyP6irCkcHqcPU86YOjOedboDlfORkZd+06BSlVDrmaDXHtO3eLYY1aaM4RU6tj9Eabjw0DDkr1mEe+n0n8tvp6iDUoSywK/lqXpOMxxDcUAcEt/MJkBSXxEQSm7szTqQ==";
    /** The API key gt_config names. */
    public static final String API_KEY = "gt-meteor-5b1f";
    /** How old a request may be. */
    private static final long MAX_AGE_MS = 60_000L;

    private final HttpServer server;
    private final PrivateKey privateKey;
    /** Bodies of the requests it accepted, in order. */
    public final List<String> accepted = new CopyOnWriteArrayList<>();
    /** Requests it refused, by reason. */
    public final List<String> refused = new CopyOnWriteArrayList<>();
    /** Shifts the timestamp of its replies (a late clock); 0 by default. */
    public volatile long replyClockOffsetMs;
    /** Signs its replies with another key than the request's; false by default. */
    public volatile boolean signWithOtherKey;

    public GeoTruthServer() throws Exception {
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("de-authorization");
            String stamp = exchange.getRequestHeaders().getFirst("de-timestamp");
            if (!"POST".equals(exchange.getRequestMethod()) || !API_KEY.equals(exchange.getRequestHeaders().getFirst("x-api-key"))
                    || auth == null || !auth.startsWith("DEApiV1Auth ") || stamp == null) {
                refuse(exchange, 401, "unauthorized");
                return;
            }
            if (Math.abs(System.currentTimeMillis() - Long.parseLong(stamp)) > MAX_AGE_MS) {
                refuse(exchange, 401, "old request");
                return;
            }
            String[] parts = auth.substring("DEApiV1Auth ".length()).split(":", 2);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
            byte[] expected = sign(aesKey, body, "application/json", stamp, path);
            if (parts.length < 2 || !MessageDigest.isEqual(expected, Base64.getDecoder().decode(parts[1]))) {
                refuse(exchange, 401, "bad signature");
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            accepted.add(text);
            int rows = text.split("\"gh\"", -1).length - 1;
            byte[] reply = ("{\"accepted\":" + rows + "}").getBytes(StandardCharsets.UTF_8);
            String replyStamp = String.valueOf(System.currentTimeMillis() + replyClockOffsetMs);
            byte[] replyKey = aesKey.clone();
            if (signWithOtherKey) {
                replyKey[0] ^= 1;
            }
            exchange.getResponseHeaders().set("content-type", "application/json");
            exchange.getResponseHeaders().set("de-timestamp", replyStamp);
            exchange.getResponseHeaders().set("de-signature", "DEApiV1Sig " + Base64.getEncoder().encodeToString(
                    sign(replyKey, reply, "application/json", replyStamp, path)));
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            refuse(exchange, 400, String.valueOf(e));
        }
    }

    /** HMAC-SHA256 over MD5(body), content type, timestamp and path, as both sides sign. */
    private static byte[] sign(byte[] key, byte[] body, String contentType, String stamp, String path) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(MessageDigest.getInstance("MD5").digest(body));
        return mac.doFinal((contentType + stamp + path).getBytes(StandardCharsets.UTF_8));
    }

    private void refuse(HttpExchange exchange, int code, String reason) throws IOException {
        refused.add(reason);
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
