package de.pellatec.truth;

import android.util.Base64;

import de.lanremex.SupportUtils;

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

    public final androidx.appcompat.app.W config;
    public final kotlin.j clientLazy;

    public SignedRequestSender(androidx.appcompat.app.W manager) {
        this.config = manager;
        new kotlinx.coroutines.sync.d();
        this.clientLazy = org.osmdroid.tileprovider.modules.g.s(new androidx.lifecycle.S(4, this));
    }

    /**
     * When base has entries, the extras go into a fresh LinkedHashMap copy, so the map built for
     * base is never modified and its entries keep their place ahead of new extra names.
     */
    public static Map buildHeaders(kotlin.f... extraHeaders) {
        Map base = kotlin.collections.A.G(new kotlin.f("x-sdk-version", "2.1.1"));
        if (base.isEmpty()) {
            int length = extraHeaders.length;
            if (length != 0) {
                if (length != 1) {
                    LinkedHashMap sizedMap = new LinkedHashMap(kotlin.collections.A.F(extraHeaders.length));
                    kotlin.collections.A.I(sizedMap, extraHeaders);
                    return sizedMap;
                }
                return kotlin.collections.A.G(extraHeaders[0]);
            }
            return kotlin.collections.w.a;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(base);
        kotlin.collections.A.I(linkedHashMap, extraHeaders);
        return linkedHashMap;
    }

    /**
     * Builds, signs and sends one request. Failures while preparing the key, signature or URL
     * reach the caller unchecked. Throwables from the client, the call or the response handler are
     * caught by the inner try.
     */
    public final ApiResult sendSignedRequest(String method, String path, String payloadJson, Map customHeaders, com.google.firebase.a dnsResolver, Map query) {
        try {
            PublicKey publicKey;
            String bodyMD5Encoded;
            Cipher rsaCipher;
            Mac hmac;
            // The decoded bytes must form an X.509-encoded RSA public key, or generatePublic
            // throws before any request is built.
            byte[] currentTimeMillis = SupportUtils.decodeBase64(StatusState.c, (String) this.config.c_2);

            // This is read once, and the same value is both signed and sent as de-timestamp, so
            // the two always agree.
            long currentTimeMillis2 = System.currentTimeMillis();
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(currentTimeMillis));

            // The signature uses the path with a leading slash, the URL uses the path as given
            String signedPath = !kotlin.text.t.U(path, "/", false) ? "/".concat(path) : path;

            byte[] md5DigestOfPayload;
            SecretKey aesKey;
            byte[] rawKey;
            byte[] aesSecret;
            md5DigestOfPayload = null;
            // A fresh 256-bit AES key is made for every request. It keys the HMAC and is also sent
            // RSA-wrapped, so the receiver can unwrap it to check the signature.
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256, new SecureRandom());
            aesKey = keyGenerator.generateKey();
            rawKey = aesKey.getEncoded();
            rsaCipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            rsaCipher.init(1, publicKey);
            aesSecret = rsaCipher.doFinal(rawKey);
            // Despite its name, this holds the wrapped AES key. Flag 2 is Base64.NO_WRAP, which
            // keeps the header value on one line.
            bodyMD5Encoded = Base64.encodeToString(aesSecret, 2);

            // Only POST bodies are digested. GET signs just the content type, timestamp and path.
            if (method.equals("POST")) {
                Charset charset = kotlin.text.a.a;
                byte[] bytes = payloadJson.getBytes(charset);
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                md5DigestOfPayload = messageDigest.digest(bytes);
            }
            // Example: timestamp 1000 and path "v1/items" give "application/json1000/v1/items".
            // The content type is signed even for GET.
            byte[] authInfo_2 = ("application/json" + currentTimeMillis2 + signedPath).getBytes(kotlin.text.a.a);
            byte[] authInfo = md5DigestOfPayload != null
                    ? kotlin.collections.l.e0(md5DigestOfPayload, authInfo_2)
                    : authInfo_2;
            hmac = Mac.getInstance("HmacSHA256");
            hmac.init(aesKey);
            byte[] hmacAuth = hmac.doFinal(authInfo);
            String firstSignatureBytesEncoded = Base64.encodeToString(hmacAuth, 2);

            NetworkMonitor authInfo2 = new NetworkMonitor(
                    firstSignatureBytesEncoded,
                    aesKey,
                    currentTimeMillis2,
                    signedPath,
                    bodyMD5Encoded
            );

            // The format is "DEApiV1Auth <wrapped key>:<HMAC signature>", with both parts in
            // Base64 without line breaks.
            String authHeader = "DEApiV1Auth " + bodyMD5Encoded + ":" + firstSignatureBytesEncoded;
            String timestampStr = String.valueOf(currentTimeMillis2);

            Map signedHeaders = kotlin.collections.A.H(
                    new kotlin.f("de-authorization", authHeader),
                    new kotlin.f("de-timestamp", timestampStr)
            );

            // The signed headers are put last, so a custom header with the same name is replaced
            // by the signed value.
            LinkedHashMap linkedHashMap = new LinkedHashMap(customHeaders);
            linkedHashMap.putAll(signedHeaders);

            Request.Builder requestBuilder = new Request.Builder().addHeader("x-api-key", (String) this.config.d_2);
            // The URL keeps path as given, while the signature used signedPath. The scheme is
            // always https.
            HttpUrl.Builder httpUrlBuilder = new HttpUrl.Builder().scheme("https").host((String) this.config.b_3).addPathSegments(path);
            Iterator iterator = query.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry2 = (Map.Entry) iterator.next();
                // Keys and values must be Strings. Anything else throws ClassCastException, which
                // propagates to the caller.
                httpUrlBuilder.addQueryParameter((String) entry2.getKey(), (String) entry2.getValue());
            }
            Request.Builder requestUrlBuilder = requestBuilder.url(httpUrlBuilder.build().toString());
            if (method.equals("POST")) {
                int i2 = BaseActivity.a;
                String jsonMediaType = "application/json";
                MediaType mediaType = MediaType.parse(jsonMediaType);
                RequestBody kotlinRequestBody;
                try {
                    // If this overload throws, for example because it is absent at runtime, the
                    // other argument order is tried.
                    kotlinRequestBody = RequestBody.create(payloadJson, mediaType);
                } catch (Throwable th) {
                    RequestBody jRequestBody = RequestBody.create(mediaType, payloadJson);
                    kotlinRequestBody = jRequestBody;
                }
                requestUrlBuilder.post(kotlinRequestBody);
            } else {
                // GET carries no body but still sends a JSON content-type header.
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
                OkHttpClient.Builder builder = (OkHttpClient.Builder) this.clientLazy.a();
                OkHttpClient okHttpClient_pair;
                // A null resolver leaves the builder's DNS as configured.
                if (dnsResolver != null) {
                    com.google.android.material.shape.g dns = new com.google.android.material.shape.g(3, dnsResolver);
                    okHttpClient_pair = builder.dns(dns).build();
                } else {
                    okHttpClient_pair = builder.build();
                }
                Response response = okHttpClient_pair.newCall(pkeyTestRequest).execute();
                try {
                    ffo = (ApiResult) responseHandler.invoke(response);
                } catch (Throwable th2) {
                    try {
                        throw th2;
                    } catch (Throwable th8) {
                        org.osmdroid.tileprovider.modules.t.e(response, th2);
                        throw th8;
                    }
                }
                org.osmdroid.tileprovider.modules.t.e(response, null);
            } catch (Throwable th9) {
                ffo = org.osmdroid.tileprovider.modules.t.o(th9);
            }
            if (kotlin.i.a(ffo) != null) {
                ffo = new ApiFailure();
            }
            return (ApiResult) ffo;
        } catch (Throwable thrown) {
            // Exceptions from key parsing, crypto or URL building are rethrown unchanged, checked
            // ones included.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
