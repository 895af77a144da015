/*
 * Builds one OkHttpClient in the constructor from four flags and offers request helpers on it: a
 * multipart upload, GET and JSON POST in both asynchronous (enqueue with UploadCallbackWrapper)
 * and blocking forms, and a blocking form POST. Every call goes through LoggingInterceptor, which
 * dispatches a RequestLog to HandlerRegistry when a response comes back. When code inside a
 * method's try block throws, the method dispatches its own failure RequestLog with httpCode -1.
 * Blocking methods return an ApiResponse, and asynchronous ones report through their listener.
 * Each request method asserts BaseApplication.instance before sending, after any early return for
 * invalid parameters.
 */
package app.net.intercept;

import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    /**
     * Built once in the constructor and shared by every request method; since it is public,
     * replacing it changes every later request.
     */
    public OkHttpClient client;
    /**
     * Values are in seconds. Read and write stay at 10 unless longTime is set, and the constructor
     * always raises connectTimeout to at least 20.
     */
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
        // Each set bit of mask forces one flag to false: 1 clears enableSSL, 2 notSafeMode, 4
        // longTime and 8 openDebugLog. For example, mask 5 clears enableSSL and longTime and keeps
        // the other two as passed.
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

        // The relaxed TLS setup below runs only when enableSSL and notSafeMode are both true; for
        // example, (true, false) gives false, and the client keeps OkHttp's default TLS settings.
        enableSSL = bothEnabled(enableSSL, notSafeMode);

        // Results: connect 20s with read and write at 10s, or 35s for all three when longTime is
        // set.
        connectTimeout = 20L;

        if (longTime) {
            readTimeout = 35L;
            writeTimeout = 35L;
            connectTimeout = 35L;
        }


        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

        // 处理HTTPS 安全配置
        if (enableSSL) { // 不校验证书与主机名
            // If NoSSLSocketClient returns no factory, the builder is left with its default TLS
            // settings and hostname verifier.
            SSLSocketFactory sslSocketFactory = NoSSLSocketClient.getSocketFactory();
            if (sslSocketFactory != null) {
                // Taking element 0 of a one-element array is the same as passing the
                // TrustAllX509Manager directly; that manager accepts any chain.
                builder.sslSocketFactory(sslSocketFactory, (new X509TrustManager[]{new TrustAllX509Manager()})[0]);
                HostnameVerifier hostnameVerifier = NoSSLSocketClient.DO_NOT_VERIFY;
                builder.hostnameVerifier(hostnameVerifier);
            }
        }

        // DebugInterceptor is appended before LoggingInterceptor, so it sees the request first and
        // the response last.
        if (openDebugLog) {
            builder.interceptors().add(new DebugInterceptor());
        }

        // 设置请求日志拦截
        builder.addInterceptor(
                new LoggingInterceptor());

        this.client = builder.build();
    }

    /**
     * 两个开关是否同时打开
     */
    public boolean bothEnabled(boolean enableSSL, boolean notSafeMode) {
        return enableSSL && notSafeMode;
    }

    /**
     * Sends the files in uploadFile, plus any string params, as one asynchronous
     * multipart/form-data POST. An empty uploadFile map reports failure to the listener and sends
     * nothing. Otherwise the outcome reaches the listener through UploadCallbackWrapper.
     */
    @Override
    public void execute(@NotNull String url,
                        @Nullable HashMap<String, String> headerMapParams,
                        @Nullable HashMap<String, String> stringParams, @NotNull HashMap<String, File> uploadFile,
                        @Nullable ResultCallback listener) {

        // Supplies OCTET_STREAM, the content type given to every file part.
        MediaTypes mediaTypes = MediaTypes.DEFAULT;

        OkHttpClient client = this.client;

        boolean isValidParams = false;

        // Only uploadFile is checked; stringParams may be null or empty without stopping the
        // upload.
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

        Request.Builder netRequestBuilder = new Request.Builder();
        netRequestBuilder.url(url);
        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // 表单
        String boundary = UUID.randomUUID().toString();
        // A fresh random UUID per call serves as the multipart boundary; utf8() below turns it
        // back into the same string.
        ByteString boundaryBytes = ByteString.encodeUtf8(boundary);
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        MediaType formType = MultipartBody.FORM;
        // MultipartBody.FORM is multipart/form-data, so this check passes as written.
        if (!"multipart".equals(formType.type())) {
            throw new IllegalArgumentException("multipart != " + formType);
        }

        if (stringParams != null) {
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                // Each string value becomes a text part with no filename and no content type,
                // encoded as UTF-8. A null value throws a NullPointerException here, and part
                // order follows HashMap iteration rather than insertion.
                byte[] bytes = entry.getValue().getBytes(kotlin.text.Charsets.UTF_8);
                int length = bytes.length;
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), null, RequestBody.create(bytes, null, 0, length)));
            }
        }

        String filePath = "";
        for  (Map.Entry<String, File> stringFileEntry : uploadFile.entrySet()) {
            String fileKey = stringFileEntry.getKey();
            File file = stringFileEntry.getValue();
            filePath = AppUtils.newStringBuilder(filePath).append(file.getAbsolutePath()).append(", ").toString();
            String fileName = file.getName();
            // 计算 body
            RequestBody fileBody = RequestBody.create(file, mediaTypes.OCTET_STREAM);
            // The map key becomes the form field name, and the file's own name becomes the part's
            // filename.
            parts.add(MultipartBody.Part.createFormData(fileKey, fileName, fileBody));
        }

        // Because uploadFile was required to be non-empty, at least one file part exists by this
        // point.
        if (parts.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }

        // 上传请求
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(boundaryBytes.utf8()).setType(formType);
        for (MultipartBody.Part part : parts) {
            multipartBuilder.addPart(part);
        }
        netRequestBuilder.post(multipartBuilder.build());

        // 应用未初始化时直接抛出
        Intrinsics.checkNotNull(BaseApplication.instance);
        // A failure log's tookMs runs from here to the exception, so it covers only building and
        // enqueuing the call.
        long startNs = System.nanoTime();
        try {
            Call call = client.newCall(netRequestBuilder.build());
            // 使用非阻塞就需要自己控制回调的线程
            call.enqueue(new UploadCallbackWrapper(listener));
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing are caught here. They are logged
            // with method "Post", the header map's toString, httpCode -1 and the exception, and
            // then reported to the listener.
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Post",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
            if (listener != null) {
                listener.onFailure(new ApiResponse(e));
            }
        }
    }

    /**
     * Sends a GET asynchronously with the given headers; the outcome goes to the listener through
     * the same UploadCallbackWrapper used for uploads.
     */
    public void getAsync(@NotNull String url, @Nullable HashMap<String, String> headerMapParams,
                           @Nullable ResultListener listener) {
        OkHttpClient client = this.client;

        Request.Builder netRequestBuilder = new Request.Builder();
        netRequestBuilder.url(url);
        // header() replaces any earlier value for the same name instead of adding a second one.
        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // 应用未初始化时直接抛出
        Intrinsics.checkNotNull(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            Call call = client.newCall(netRequestBuilder.build());
            // 使用非阻塞就需要自己控制回调的线程
            call.enqueue(new UploadCallbackWrapper(listener));

        } catch (Exception e) {
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Get",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
            if (listener != null) {
                listener.onFailure(new ApiResponse(e));
            }
        }
    }

    /**
     * Blocking GET: call.execute() holds the calling thread until a response arrives or a timeout
     * fires. A 2xx response gives the response-based ApiResponse, any other code gives the
     * message-and-response form, and an exception gives a NetException wrapper after a failure log
     * is dispatched.
     */
    @NotNull
    public ApiResponse get(@NotNull String url, @Nullable HashMap<String, String> headerMapParams) {
        // 请求的结果
        ApiResponse readResult = null;
        OkHttpClient client = this.client;

        Request.Builder netRequestBuilder = new Request.Builder();
        netRequestBuilder.url(url);
        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // 应用未初始化时直接抛出
        Intrinsics.checkNotNull(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            Call call = client.newCall(netRequestBuilder.build());
            // 使用阻塞来做
            Response response = call.execute();
            // isSuccessful covers codes 200 to 299, so for example 304 and 404 both take this
            // branch.
            if (!(response.isSuccessful())) {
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

    /**
     * Posts jsonParams as a JSON body asynchronously. A null or empty string reports "'params' is
     * empty" to the listener and sends nothing.
     */
    public void postJsonAsync(@NotNull String url, @Nullable HashMap<String, String> headerMapParams,
                         @NotNull String jsonParams, @Nullable ResultListener listener) {
        OkHttpClient client = this.client;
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

        Request.Builder netRequestBuilder = new Request.Builder();
        netRequestBuilder.url(url);

        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // 计算 body
        MediaType contentType = MediaType.parse(key);
        // key already declares charset=utf-8, so the declared-charset branch runs and the bytes
        // are UTF-8; the append branch runs only for a content type that has no charset parameter.
        Charset charset = kotlin.text.Charsets.UTF_8;
        if (contentType != null) {
            // charset(null) returns null when the content type has no charset parameter.
            Charset declaredCharset = contentType.charset(null);
            if (declaredCharset == null) {
                // Appending the parameter makes the Content-Type header name the same UTF-8 used
                // to encode the bytes.
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            } else {
                charset = declaredCharset;
            }
        }
        byte[] bytes = jsonParams.getBytes(charset);
        // The length counts bytes, not characters; for example, "é" encodes to 2 bytes.
        int length = bytes.length;
        // 上传请求
        netRequestBuilder.post(RequestBody.create(bytes, contentType, 0, length));

        // 应用未初始化时直接抛出
        Intrinsics.checkNotNull(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            Call call = client.newCall(netRequestBuilder.build());
            // 使用非阻塞就需要自己控制回调的线程
            call.enqueue(new UploadCallbackWrapper(listener));

        } catch (Exception e) {
            // Here the listener is told before the log is dispatched, which is the reverse of the
            // order in the other asynchronous methods.
            if (listener != null) {
                listener.onFailure(new ApiResponse(e));
            }
            HandlerRegistry.INSTANCE.dispatchResult(new RequestLog(url, false, "Post",
                    headerMapParams != null ? headerMapParams.toString() : null,
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs), null, null, null, -1, null, e));
        }
    }

    /**
     * Blocking form of postJsonAsync with the same body handling. A null or empty jsonParams
     * returns a NetException ApiResponse with "'params' is invalid" without building a request,
     * and results map to ApiResponse as in get.
     */
    @NotNull
    public ApiResponse postJson(@NotNull String url, @Nullable HashMap<String, String> headerMapParams,
                               @NotNull String jsonParams) {
        // 请求的结果
        ApiResponse readResult = null;
        OkHttpClient client = this.client;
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

        Request.Builder netRequestBuilder = new Request.Builder();
        netRequestBuilder.url(url);

        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        // 计算 body
        MediaType contentType = MediaType.parse(key);
        Charset charset = kotlin.text.Charsets.UTF_8;
        if (contentType != null) {
            Charset declaredCharset = contentType.charset(null);
            if (declaredCharset == null) {
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            } else {
                charset = declaredCharset;
            }
        }
        byte[] bytes = jsonParams.getBytes(charset);
        int length = bytes.length;

        // 上传请求
        netRequestBuilder.post(RequestBody.create(bytes, contentType, 0, length));

        // 应用未初始化时直接抛出
        Intrinsics.checkNotNull(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            Call call = client.newCall(netRequestBuilder.build());
            // 使用阻塞来做
            Response response = call.execute();
            if (!(response.isSuccessful())) {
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

    /**
     * Blocking application/x-www-form-urlencoded POST of formParams. An empty map returns a
     * NetException ApiResponse without sending anything, and the result mapping follows get.
     */
    @NotNull
    public ApiResponse postForm(@NotNull String url, @Nullable HashMap<String, String> headerMapParams, @NotNull HashMap<String, String> formParams) {
        // 请求的结果
        ApiResponse readResult = null;
        OkHttpClient client = this.client;

        boolean isValidParams = false;

        if (!formParams.isEmpty()) {
            isValidParams = true;
        }


        if (!isValidParams) {
            String errorMsg = "'params' is invalid";
            readResult = new ApiResponse(new NetException(errorMsg));
            return readResult;
        }

        Request.Builder netRequestBuilder = new Request.Builder();
        netRequestBuilder.url(url);

        if (headerMapParams != null) {
            for (Map.Entry<String, String> entry : headerMapParams.entrySet()) {
                netRequestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> stringStringEntry : formParams.entrySet()) {
            // 按表单编码规则转义键和值
            formBuilder.add(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        // 计算 body
        FormBody formBody = formBuilder.build();
        // 上传请求
        netRequestBuilder.post(formBody);

        // 应用未初始化时直接抛出
        Intrinsics.checkNotNull(BaseApplication.instance);
        long startNs = System.nanoTime();
        try {

            Call call = client.newCall(netRequestBuilder.build());
            // 使用阻塞来做
            Response response = call.execute();
            if (!(response.isSuccessful())) {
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
