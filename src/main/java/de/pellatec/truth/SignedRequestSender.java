/*
 * Builds and runs one authenticated HTTP request per call, synchronously on the calling thread.
 * For every request, a fresh AES key signs with HMAC-SHA256 the payload's MD5 (POST only), the
 * content type, a timestamp and the path. The key itself is RSA-encrypted with the configured
 * public key, and the encrypted key and the signature both go into the de-authorization header.
 * The request goes out through an OkHttp client built from a lazily created builder, and a
 * ResponseHandler turns the response into an ApiResult. Failures in the network exchange become
 * ApiFailure, while failures during signing are rethrown.
 */
package de.pellatec.truth;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sendet signierte HTTP-Requests mit konfigurierbarer HTTP-Methode.
 */
public final class SignedRequestSender {

    /**
     * Supplies the Base64 X.509 RSA publicKey, the apiKey and the base URL; all are read on every
     * call.
     */
    public final ConfigBlob config;
    /**
     * Creates one OkHttpClient.Builder on first use; every later call reuses that builder and
     * builds a new client from it.
     */
    public final kotlin.Lazy clientLazy;

    public SignedRequestSender(ConfigBlob manager) {
        this.config = manager;
        kotlinx.coroutines.sync.MutexKt.Mutex(false);
        this.clientLazy = kotlin.LazyKt.lazy(() -> new OkHttpClient.Builder());
    }

    /**
     * Returns the x-sdk-version header followed by extraHeaders in order; for example, the pair
     * ("a","1") yields {x-sdk-version=2.1.1, a=1}.
     */
    public static Map buildHeaders(kotlin.Pair... extraHeaders) {
        Map base = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("x-sdk-version", "2.1.1"));
        if (base.isEmpty()) {
            int length = extraHeaders.length;
            if (length != 0) {
                if (length != 1) {
                    LinkedHashMap sizedMap = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(extraHeaders.length));
                    kotlin.collections.MapsKt.putAll(sizedMap, extraHeaders);
                    return sizedMap;
                }
                return kotlin.collections.MapsKt.mapOf(extraHeaders[0]);
            }
            return kotlin.collections.MapsKt.emptyMap();
        }
        // An extra pair keyed x-sdk-version replaces the value but keeps the first position; for a
        // key repeated among the extras, the last pair wins.
        LinkedHashMap linkedHashMap = new LinkedHashMap(base);
        kotlin.collections.MapsKt.putAll(linkedHashMap, extraHeaders);
        return linkedHashMap;
    }

    /**
     * method is compared case-sensitively with "POST", and any other value sends a GET.
     * customHeaders and query must be non-null, and payloadJson must be non-null for POST.
     */
    public final ApiResult sendSignedRequest(String method, String path, String payloadJson, Map customHeaders, okhttp3.Dns dnsResolver, Map query) {
        try {
            PublicKey publicKey;
            String bodyMD5Encoded;
            Cipher rsaCipher;
            Mac hmac;
            // Holds the decoded public key bytes, not a time.
            byte[] currentTimeMillis = Base64.decode(this.config.publicKey, Base64.NO_WRAP);

            // Captured once, so the signed string and the de-timestamp header carry the same
            // value.
            long currentTimeMillis2 = System.currentTimeMillis();
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(currentTimeMillis));

            // The signature uses the path with a leading slash, the URL uses the path as given
            String signedPath = !kotlin.text.StringsKt.startsWith(path, "/", false) ? "/".concat(path) : path;

            byte[] md5DigestOfPayload;
            SecretKey aesKey;
            byte[] rawKey;
            byte[] aesSecret;
            // Stays null for non-POST methods, so those signatures cover no body digest.
            md5DigestOfPayload = null;
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // A new 256-bit key per call means no two requests share a signing key.
            keyGenerator.init(256, new SecureRandom());
            aesKey = keyGenerator.generateKey();
            rawKey = aesKey.getEncoded();
            rsaCipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE; the raw AES key bytes are encrypted with the RSA
            // public key.
            rsaCipher.init(1, publicKey);
            aesSecret = rsaCipher.doFinal(rawKey);
            // Flag 2 is Base64.NO_WRAP, so the header value has no line breaks; bodyMD5Encoded
            // holds this encrypted key, not a digest.
            bodyMD5Encoded = Base64.encodeToString(aesSecret, 2);

            if (method.equals("POST")) {
                Charset charset = kotlin.text.Charsets.UTF_8;
                byte[] bytes = payloadJson.getBytes(charset);
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // The 16-byte MD5 of the UTF-8 body is prepended to the signed string below.
                md5DigestOfPayload = messageDigest.digest(bytes);
            }
            // For a GET to "/v1/check" at time 1000, the signed bytes are
            // "application/json1000/v1/check"; for a POST, the 16 digest bytes come first.
            byte[] authInfo_2 = ("application/json" + currentTimeMillis2 + signedPath).getBytes(kotlin.text.Charsets.UTF_8);
            byte[] authInfo = md5DigestOfPayload != null
                    ? kotlin.collections.ArraysKt.plus(md5DigestOfPayload, authInfo_2)
                    : authInfo_2;
            hmac = Mac.getInstance("HmacSHA256");
            // The HMAC is keyed with the same AES key whose encrypted form goes into the header.
            hmac.init(aesKey);
            byte[] hmacAuth = hmac.doFinal(authInfo);
            String firstSignatureBytesEncoded = Base64.encodeToString(hmacAuth, 2);

            // Bundles the signature, AES key, timestamp, signed path and encrypted key for the
            // ResponseHandler created below.
            NetworkMonitor authInfo2 = new NetworkMonitor(
                    firstSignatureBytesEncoded,
                    aesKey,
                    currentTimeMillis2,
                    signedPath,
                    bodyMD5Encoded
            );

            // Format: "DEApiV1Auth <encrypted key>:<signature>", both parts NO_WRAP Base64.
            String authHeader = "DEApiV1Auth " + bodyMD5Encoded + ":" + firstSignatureBytesEncoded;
            String timestampStr = String.valueOf(currentTimeMillis2);

            Map signedHeaders = kotlin.collections.MapsKt.mapOf(
                    new kotlin.Pair("de-authorization", authHeader),
                    new kotlin.Pair("de-timestamp", timestampStr)
            );

            // Custom headers go in first; adding the signed headers afterwards means a caller's
            // de-authorization or de-timestamp is replaced, not duplicated.
            LinkedHashMap linkedHashMap = new LinkedHashMap(customHeaders);
            linkedHashMap.putAll(signedHeaders);

            // addHeader appends, so an x-api-key in customHeaders would be sent as a second value
            // beside this one.
            Request.Builder requestBuilder = new Request.Builder().addHeader("x-api-key", this.config.apiKey);
            // The URL keeps path as given, while the signature used signedPath. The scheme is
            // https unless the geotruth.server setting names another base URL.
            HttpUrl.Builder httpUrlBuilder = ConfigBlob.baseUrl(this.config).newBuilder().addPathSegments(path);
            // Each query key and value must be a String; addQueryParameter percent-encodes them,
            // in map iteration order.
            Iterator iterator = query.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry2 = (Map.Entry) iterator.next();
                httpUrlBuilder.addQueryParameter((String) entry2.getKey(), (String) entry2.getValue());
            }
            Request.Builder requestUrlBuilder = requestBuilder.url(httpUrlBuilder.build().toString());
            if (method.equals("POST")) {
                String jsonMediaType = "application/json";
                MediaType mediaType = MediaType.parse(jsonMediaType);
                RequestBody kotlinRequestBody;
                // If the (String, MediaType) overload throws, for example because it is absent at
                // runtime, the (MediaType, String) overload builds the same body.
                try {
                    kotlinRequestBody = RequestBody.create(payloadJson, mediaType);
                } catch (Throwable th) {
                    RequestBody jRequestBody = RequestBody.create(mediaType, payloadJson);
                    kotlinRequestBody = jRequestBody;
                }
                requestUrlBuilder.post(kotlinRequestBody);
            } else {
                // Non-POST requests carry no body but still declare a JSON content type.
                requestUrlBuilder.get().addHeader("content-type", "application/json");
            }

            Iterator it = linkedHashMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry2 = (Map.Entry) it.next();
                requestUrlBuilder.addHeader((String) entry2.getKey(), (String) entry2.getValue());
            }
            Request pkeyTestRequest = requestUrlBuilder.build();
            ResponseHandler responseHandler = new ResponseHandler(authInfo2, this);
            Object ffo;
            try {
                // dns() sets the resolver on this lazily held builder itself before the client is
                // built.
                OkHttpClient.Builder builder = (OkHttpClient.Builder) this.clientLazy.getValue();
                OkHttpClient okHttpClient_pair;
                if (dnsResolver != null) {
                    okHttpClient_pair = builder.dns(dnsResolver).build();
                } else {
                    okHttpClient_pair = builder.build();
                }
                // execute() blocks until the response arrives, so Android forbids calling this on
                // the main thread.
                Response response = okHttpClient_pair.newCall(pkeyTestRequest).execute();
                try {
                    // The handler's result is cast to ApiResult; a null result later becomes
                    // ApiFailure.
                    ffo = (ApiResult) responseHandler.invoke(response);
                } catch (Throwable th2) {
                    try {
                        throw th2;
                    } catch (Throwable th8) {
                        // Closes the response while keeping the handler's exception as the primary
                        // one, then rethrows it to the catch below.
                        kotlin.io.CloseableKt.closeFinally(response, th2);
                        throw th8;
                    }
                }
                // On the normal path, the response is closed after the handler returns.
                kotlin.io.CloseableKt.closeFinally(response, null);
            } catch (Throwable th9) {
                // Any failure in building the client, in the network call or in the handler, cast
                // failures included, is reduced to a null result here.
                ffo = null;
            }
            if (ffo == null) {
                ffo = new ApiFailure();
            }
            return (ApiResult) ffo;
        } catch (Throwable thrown) {
            // Failures before the exchange, such as a malformed public key, a missing algorithm or
            // a null POST payload, propagate unchecked.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
