/*
 * Rebuilds each outgoing request with the same URL, method and body, adds a close header to the
 * connection headers, and passes the copy down the chain.
 */
package app.net.intercept;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;


import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Sends every request with a "Connection: close" header.
 */
public final class CloseConnectionInterceptor implements Interceptor {
    @Override
    @NotNull
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl url = original.url();
        String method = original.method();
        RequestBody body = original.body();
        Headers.Builder headersBuilder = original.headers().newBuilder();
        // add appends, so a Connection header already on the request stays next to this one.
        headersBuilder.add("Connection", "close");
        if (url == null) {
            throw new IllegalStateException("url == null".toString());
        }
        Headers headers = headersBuilder.build();
        // The copy keeps the method and body, so requests with a body are passed on unchanged.
        Request request = original.newBuilder().url(url).method(method, body).headers(headers).build();
        return chain.proceed(request);
    }
}
