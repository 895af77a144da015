package app.net.intercept;

import java.io.IOException;

import app.net.ApiResponse;
import app.net.callback.ResultCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 表单上传请求的异步回调：在 OkHttp 的工作线程上把结果包成 ApiResponse 交给 listener（线程由调用方自行切换）。
 * HTTP 成功时响应体按 "rennin" 头从第 6 位起解码，其余情况走 onFailure。
 */
public final class UploadCallbackWrapper implements Callback {
    @Nullable
    public final ResultCallback listener;

    public UploadCallbackWrapper(@Nullable ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        if (listener != null) {
            listener.onFailure(new ApiResponse(e));
        }
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        if (listener == null) {
            response.close();
            return;
        }
        if (!response.isSuccessful()) {
            listener.onFailure(new ApiResponse("Unexpected code '" + response + '\'', response));
        } else {
            listener.onSuccess(new ApiResponse(response, null, 0, 6));
        }
    }
}
