/*
 * Logs each call passing through OkHttp. It copies the request body to text, forwards the request
 * down the chain while timing it, and reads the response body without consuming it. It then hands
 * a RequestLog built from these values to HandlerRegistry and returns the response unchanged. Each
 * body's charset comes from its content type, with UTF-8 as the fallback.
 */
package app.net.intercept;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

import app.net.handler.HandlerRegistry;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 这里只做日志使用
 */
public final class LoggingInterceptor
implements Interceptor {
    /**
     * Fallback charset for any body whose content type is missing or names no charset.
     */
    public final Charset charset = StandardCharsets.UTF_8;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        String reqBodyStr;
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();

        RequestBody requestBody = request.body();
        String encodVal = null;
        if (requestBody != null) {

            Buffer requestBuffer = new Buffer();
            // Serializes the body into a local buffer so it can be read as text; the request
            // object itself is passed on to proceed unchanged.
            requestBody.writeTo(requestBuffer);

            MediaType contentType = requestBody.contentType();
            // charset(default) returns the declared charset or the given default; a missing
            // content type leaves null, which the next check turns into UTF-8.
            Charset charset = contentType != null ? contentType.charset(this.charset) : null;
            if (charset == null) {
                charset = this.charset;
            }

            Intrinsics.checkNotNullExpressionValue(charset, "charset");
            reqBodyStr = requestBuffer.readString(charset);
            encodVal = reqBodyStr;
        }

        // The timing covers only chain.proceed, meaning the later interceptors plus the network,
        // and not the request-body copy above.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        String respBody = null;

        if (responseBody != null) {

            BufferedSource source = responseBody.source();
            // 先把整个响应体读入缓冲区，克隆的 buffer 才有内容
            source.request(Long.MAX_VALUE);
            // This is the source's own buffer, which now holds the whole body; the clone below is
            // read instead, so the caller can still read every byte.
            Buffer buffer = source.getBuffer();
            MediaType contentType = responseBody.contentType();
            Charset charset;
            if (contentType != null) {
                charset = contentType.charset(this.charset);
                Intrinsics.checkNotNull(charset);
            } else {
                charset = this.charset;
            }
            Intrinsics.checkNotNullExpressionValue(charset, "set");
            // A leading byte-order mark, if present, decides the charset instead of the content
            // type.
            charset = Util.readBomAsCharset(source, charset);
            // A decode failure only leaves respBody null; the log is still dispatched and the
            // response still returned.
            try {
                // 这里要克隆 buffer 不然后面取不到
                respBody = buffer.clone().readString(charset);// 因为缓冲区是持有的
            } catch (Exception e) {
                // 无法解码时不记录响应体
            }
        }
        int statusCode = response.code();
        // Wall-clock time taken when the log is built, stored as requestTime; tookMs uses the
        // monotonic nanoTime instead.
        long endTimeMs = System.currentTimeMillis();
        String url = request.url().toString();
        String requestHeaders = request.headers().toString();

        // The "rennin" response header goes into the log's key field and is null when the header
        // is absent.
        RequestLog log = new RequestLog(url, response.isSuccessful(), request.method(), requestHeaders,
                tookMs, response.header("rennin"), endTimeMs,
                encodVal, statusCode, respBody, null);
        HandlerRegistry.INSTANCE.dispatchResult(log);
        return response;

    }
}
