package app.net.intercept;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.EmptyMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import org.jetbrains.annotations.NotNull;

/**
 * Sends every request with a "Connection: close" header.
 */
public final class CloseConnectionInterceptor implements Interceptor {
    @Override
    @NotNull
    public Response intercept(@NotNull RealInterceptorChain chain) throws IOException {
        Request original = chain.request;
        HttpUrl url = original.url;
        String method = original.method;
        RequestBody body = original.body;
        Map tags;
        if (original.tags.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            tags = new LinkedHashMap<>(original.tags);
        }
        Headers.Builder headersBuilder = original.headers.newBuilder();
        headersBuilder.a("Connection", "close");
        if (url == null) {
            throw new IllegalStateException("url == null".toString());
        }
        Headers headers = headersBuilder.build();
        Map immutableTags;
        if (tags.isEmpty()) {
            immutableTags = EmptyMap.INSTANCE;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
        Request request = new Request(url, method, headers, body, immutableTags);
        return chain.proceed(request);
    }
}
