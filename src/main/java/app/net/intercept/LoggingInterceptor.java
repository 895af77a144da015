package app.net.intercept;

import b1.a1_2;
import b1.c1_2;
import b1.f1;
import b1.p0;
import b1.q0;
import b1.w0_2;

import app.net.handler.HandlerRegistry;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import y0.n.b.g;

/**
 * 这里只做日志使用
 */
public final class LoggingInterceptor
implements p0 {
    public final Charset charset = StandardCharsets.UTF_8;

    @NotNull
    @Override
    public c1_2 a(@NotNull b1.h1.h.h chain) throws IOException {
        String reqBodyStr;
        g.e(chain, "chain");
        w0_2 request = chain.f;

        a1_2 requestBody = request.e;
        String encodVal = null;
        if (requestBody != null) {

            c1.i requestBuffer = new c1.i();
            requestBody.c(requestBuffer);

            q0 contentType = requestBody.b();
            Charset charset = contentType != null ? contentType.a(this.charset) : null;
            if (charset == null) {
                charset = this.charset;
            }

            g.d(charset, "charset");
            reqBodyStr = requestBuffer.z(charset);
            encodVal = reqBodyStr;
        }

        long startNs = System.nanoTime();
        c1_2 response = chain.b(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        f1 responseBody = response.h;
        String respBody = null;

        if (responseBody != null) {

            c1.k source = responseBody.k();
            c1.i buffer = source.a();
            q0 contentType = responseBody.d();
            Charset charset;
            if (contentType != null) {
                charset = contentType.a(this.charset);
                g.c(charset);
            } else {
                charset = this.charset;
            }
            g.d(charset, "set");
            charset = b1.h1.c.r(source, charset);
            try {
                // 这里要克隆 buffer 不然后面取不到
                respBody = buffer.clone().z(charset);// 因为缓冲区是持有的
            } catch (Exception e) {
                // 无法解码时不记录响应体
            }
        }
        int statusCode = response.e;
        long endTimeMs = System.currentTimeMillis();
        String url = request.b.j_3;
        String requestHeaders = request.d.toString();

        RequestLog log = new RequestLog(url, response.k(), request.c_3, requestHeaders,
                tookMs, c1_2.d(response, "rennin", null, 2), endTimeMs,
                encodVal, statusCode, respBody, null);
        HandlerRegistry.INSTANCE.dispatchResult(log);
        return response;

    }
}
