package org.velrolia.meteor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Marks every request with the install id and asks for a fresh answer rather than a cached one.
 */
public final class RequestInterceptor implements Interceptor {
    public final NetworkClient client;

    public RequestInterceptor(NetworkClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("X-Install-Id", client.instId)
                .header("Pragma", "no-cache")
                .header("Cache-Control", "no-cache")
                .build();
        return chain.proceed(request);
    }
}
