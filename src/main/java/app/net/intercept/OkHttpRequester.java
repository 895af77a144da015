package app.net.intercept;

import android.text.TextUtils;

import b1.c1_2;
import b1.g0;
import b1.n0;
import b1.o0;
import b1.q0;
import b1.s0;
import b1.t0;
import b1.u0_2;
import b1.w0_2;
import b1.x0_2;
import b1.y0_2;

import app.net.ApiResponse;
import app.net.Transport;
import app.net.callback.ResultCallback;
import app.net.callback.ResultListener;
import app.net.handler.HandlerRegistry;

import com.base.lib.framework.BaseApplication;
import com.base.lib.framework.network.NetException;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppUtils;

/**
 * OkHttp请求实现
 **/
public class OkHttpRequester extends Transport {

    public u0_2 client;
    public long readTimeout = 10L;
    public long writeTimeout = 10L;
    public long connectTimeout = 10L;

    /**
     * 构造方法
     *
     * @param enableSSL      是否允许HTTPS安全验证
     * @param notSafeMode    是否在HTTPS安全模式下不进行任何安全验证
     * @param longTime       是否超长超时
     * @param openDebugLog   是否开启请求日志
     * @param mask           置位的参数按默认值 false 处理
     */
    public OkHttpRequester(boolean enableSSL, boolean notSafeMode, boolean longTime, boolean openDebugLog, int mask) {
        if ((mask & 1) != 0) {
            enableSSL = false;
        }
        if ((mask & 2) != 0) {
            notSafeMode = false;
        }
        if ((mask & 4) != 0) {
            longTime = false;
        }
        if ((mask & 8) != 0) {
            openDebugLog = false;
        }

        enableSSL = bothEnabled(enableSSL, notSafeMode);

        connectTimeout = 20L;

        if (longTime) {
            readTimeout = 35L;
            writeTimeout = 35L;
            connectTimeout = 35L;
        }


        u0_2.a_2 builder = new u0_2.a_2();
        builder.b(connectTimeout, TimeUnit.SECONDS);
        builder.d(readTimeout, TimeUnit.SECONDS);
        builder.f(writeTimeout, TimeUnit.SECONDS);

        // 处理HTTPS 安全配置
        if (enableSSL) { // 不校验证书与主机名
            SSLSocketFactory sslSocketFactory = NoSSLSocketClient.getSocketFactory();
            if (sslSocketFactory != null) {
                builder.e(sslSocketFactory, (new X509TrustManager[]{new TrustAllX509Manager()})[0]);
                HostnameVerifier hostnameVerifier = NoSSLSocketClient.DO_NOT_VERIFY;
                builder.c(hostnameVerifier);
            }
        }

        if (openDebugLog) {
            builder.d_2.add(new DebugInterceptor());
        }

        // 设置请求日志拦截
        builder.a(
                new LoggingInterceptor());

        this.client = new u0_2(builder);
    }

    /**
     * 两个开关是否同时打开
     */
    public boolean bothEnabled(boolean enableSSL, boolean notSafeMode) {
        return enableSSL && notSafeMode;
    }

    @Override
    public void execute(@NotNull String url,
                        @Nullable HashMap<String, String> headerMapParams,
                        @Nullable HashMap<String, String> stringParams, @NotNull HashMap<String, File> uploadFile,
                        @Nullable ResultCallback listener) {

        MediaTypes mediaTypes = MediaTypes.DEFAULT;

        u0_2 client = this.client;

        boolean isValidParams = false;

        if (!uploadFile.isEmpty()) {
            isValidParams = true;
        }

        if (!isValidParams) {
            String errorMsg = "'uploadFile' params is invalid";
            if (listener != null) {
                listener.onFailure(new ApiResponse(errorMsg));
            }
            return;
        }

        w0_2.a_2 netRequestBuilder = new w0_2.a_2();
        netRequestBuilder.f(url);
        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.b(entry.getKey(), entry.getValue());
            }
        }

        // 表单
        String boundary = UUID.randomUUID().toString();
        ByteString boundaryBytes = ByteString.Companion.d(boundary);
        ArrayList<s0> parts = new ArrayList<>();
        q0 formType = t0.h;
        if (!"multipart".equals(formType.b)) {
            throw new IllegalArgumentException("multipart != " + formType);
        }

        if (stringParams != null) {
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                byte[] bytes = entry.getValue().getBytes(y0.s.a_2.a);
                int length = bytes.length;
                b1.h1.c.c(bytes.length, 0, length);
                parts.add(s0.a(entry.getKey(), null, new y0_2(bytes, null, length, 0)));
            }
        }

        String filePath = "";
        for  (Map.Entry<String, File> stringFileEntry : uploadFile.entrySet()) {
            String fileKey = stringFileEntry.getKey();
            File file = stringFileEntry.getValue();
            filePath = AppUtils.newStringBuilder(filePath).append(file.getAbsolutePath()).append(", ").toString();
            String fileName = file.getName();
            // 计算 body
            x0_2 fileBody = new x0_2(file, mediaTypes.OCTET_STREAM);
            parts.add(s0.a(fileKey, fileName, fileBody));
        }

        if (parts.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }

        // 上传请求
        netRequestBuilder.d(new t0(boundaryBytes, formType, b1.h1.c.x(parts)));

        // 应用未初始化时直接抛出
        y0.n.b.g.c(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {
            b1.l call = client.a(netRequestBuilder.a());
            // 使用非阻塞就需要自己控制回调的线程
            ((b1.h1.g.j) call).e(new UploadCallbackWrapper(listener));
        } catch (Exception e) {
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Get",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
            if (listener != null) {
                listener.onFailure(new ApiResponse(e));
            }
        }
    }

    public void getAsync(@NotNull String url, @Nullable HashMap<String, String> headerMapParams,
                           @Nullable ResultListener listener) {
        u0_2 client = this.client;

        w0_2.a_2 netRequestBuilder = new w0_2.a_2();
        netRequestBuilder.f(url);
        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.b(entry.getKey(), entry.getValue());
            }
        }

        // 应用未初始化时直接抛出
        y0.n.b.g.c(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            b1.l call = client.a(netRequestBuilder.a());
            // 使用非阻塞就需要自己控制回调的线程
            ((b1.h1.g.j) call).e(new GetCallback(listener));

        } catch (Exception e) {
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Get",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
            if (listener != null) {
                listener.onFailure(new ApiResponse(e));
            }
        }
    }

    @NotNull
    public ApiResponse get(@NotNull String url, @Nullable HashMap<String, String> headerMapParams) {
        // 请求的结果
        ApiResponse readResult = null;
        u0_2 client = this.client;

        w0_2.a_2 netRequestBuilder = new w0_2.a_2();
        netRequestBuilder.f(url);
        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.b(entry.getKey(), entry.getValue());
            }
        }

        // 应用未初始化时直接抛出
        y0.n.b.g.c(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            b1.h1.g.j call = (b1.h1.g.j) client.a(netRequestBuilder.a());
            // 使用阻塞来做
            c1_2 response = call.f();
            if (!(response.k())) {
                String msg = "Unexpected code '" + response + '\'';
                readResult = new ApiResponse(msg, response);

            } else {
                // 6: 其余两个参数取默认值
                readResult = new ApiResponse(response, null, 0, 6);
            }

        } catch (Exception e) {
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Get",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
            readResult = new ApiResponse(new NetException(e));
        }

        return readResult;
    }

    public void postJsonAsync(@NotNull String url, @Nullable HashMap<String, String> headerMapParams,
                         @NotNull String jsonParams, @Nullable ResultListener listener) {
        u0_2 client = this.client;
        String key = "application/json; charset=utf-8";

        boolean isValidParams = false;

        if (!TextUtils.isEmpty(jsonParams)) {
            isValidParams = true;
        }


        if (!isValidParams) {
            String errorMsg = "'params' is empty";
            if (listener != null) {
                listener.onFailure(new ApiResponse(errorMsg));
            }
            return;
        }

        w0_2.a_2 netRequestBuilder = new w0_2.a_2();
        netRequestBuilder.f(url);

        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.b(entry.getKey(), entry.getValue());
            }
        }

        // 计算 body
        q0 contentType = q0.c(key);
        Charset charset = y0.s.a_2.a;
        if (contentType != null) {
            Charset declaredCharset = contentType.a(null);
            if (declaredCharset == null) {
                contentType = q0.c(contentType + "; charset=utf-8");
            } else {
                charset = declaredCharset;
            }
        }
        byte[] bytes = jsonParams.getBytes(charset);
        int length = bytes.length;
        b1.h1.c.c(bytes.length, 0, length);
        // 上传请求
        netRequestBuilder.d(new y0_2(bytes, contentType, length, 0));

        // 应用未初始化时直接抛出
        y0.n.b.g.c(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            b1.l call = client.a(netRequestBuilder.a());
            // 使用非阻塞就需要自己控制回调的线程
            ((b1.h1.g.j) call).e(new PostCallback(listener));

        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(new ApiResponse(e));
            }
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Post",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
        }
    }

    @NotNull
    public ApiResponse postJson(@NotNull String url, @Nullable HashMap<String, String> headerMapParams,
                               @NotNull String jsonParams) {
        // 请求的结果
        ApiResponse readResult = null;
        u0_2 client = this.client;
        String key = "application/json; charset=utf-8";

        boolean isValidParams = false;

        if (!TextUtils.isEmpty(jsonParams)) {
            isValidParams = true;
        }


        if (!isValidParams) {
            String errorMsg = "'params' is invalid";
            readResult = new ApiResponse(new NetException(errorMsg));
            return readResult;
        }

        w0_2.a_2 netRequestBuilder = new w0_2.a_2();
        netRequestBuilder.f(url);

        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.b(entry.getKey(), entry.getValue());
            }
        }

        // 计算 body
        q0 contentType = q0.c(key);
        Charset charset = y0.s.a_2.a;
        if (contentType != null) {
            Charset declaredCharset = contentType.a(null);
            if (declaredCharset == null) {
                contentType = q0.c(contentType + "; charset=utf-8");
            } else {
                charset = declaredCharset;
            }
        }
        byte[] bytes = jsonParams.getBytes(charset);
        int length = bytes.length;
        b1.h1.c.c(bytes.length, 0, length);

        // 上传请求
        netRequestBuilder.d(new y0_2(bytes, contentType, length, 0));

        // 应用未初始化时直接抛出
        y0.n.b.g.c(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            b1.h1.g.j call = (b1.h1.g.j) client.a(netRequestBuilder.a());
            // 使用阻塞来做
            c1_2 response = call.f();
            if (!(response.k())) {
                String msg = "Unexpected code '" + response + '\'';
                readResult = new ApiResponse(msg, response);

            } else {
                // 6: 其余两个参数取默认值
                readResult = new ApiResponse(response, null, 0, 6);
            }

        } catch (Exception e) {
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Post",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
            readResult = new ApiResponse(new NetException(e));
        }

        return readResult;
    }

    @NotNull
    public ApiResponse postForm(@NotNull String url, @Nullable HashMap<String, String> headerMapParams, @NotNull HashMap<String, String> formParams) {
        // 请求的结果
        ApiResponse readResult = null;
        u0_2 client = this.client;

        boolean isValidParams = false;

        if (!formParams.isEmpty()) {
            isValidParams = true;
        }


        if (!isValidParams) {
            String errorMsg = "'params' is invalid";
            readResult = new ApiResponse(new NetException(errorMsg));
            return readResult;
        }

        w0_2.a_2 netRequestBuilder = new w0_2.a_2();
        netRequestBuilder.f(url);

        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.b(entry.getKey(), entry.getValue());
            }
        }

        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (Map.Entry<String, String> stringStringEntry : formParams.entrySet()) {
            n0 urlCompanion = o0.l;
            // 按表单编码规则转义键和值
            names.add(n0.a(urlCompanion, stringStringEntry.getKey(), 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
            values.add(n0.a(urlCompanion, stringStringEntry.getValue(), 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
        }
        // 计算 body
        g0 formBody = new g0(names, values);
        // 上传请求
        netRequestBuilder.d(formBody);

        // 应用未初始化时直接抛出
        y0.n.b.g.c(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            b1.l call = client.a(netRequestBuilder.a());
            // 使用阻塞来做
            c1_2 response = ((b1.h1.g.j) call).f();
            if (!(response.k())) {
                String msg = "Unexpected code '" + response + '\'';
                readResult = new ApiResponse(msg, response);

            } else {
                // 6: 其余两个参数取默认值
                readResult = new ApiResponse(response, null, 0, 6);
            }

        } catch (Exception e) {
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Post",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
            readResult = new ApiResponse(new NetException(e));
        }

        return readResult;
    }
}
