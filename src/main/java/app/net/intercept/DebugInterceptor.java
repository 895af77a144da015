/*
 * Logs each OkHttp call at debug level under one tag: method and URL going out, status code and
 * URL coming back.
 */
package app.net.intercept;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 调试日志拦截：把请求行与响应码写到 logcat。
 */
public final class DebugInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d("OkHttpRequester", "--> " + request.method() + " " + request.url());
        // An IOException from proceed passes straight up, so no reply line is logged for that
        // call.
        Response response = chain.proceed(request);
        Log.d("OkHttpRequester", "<-- " + response.code() + " " + request.url());
        return response;
    }
}
