package app.net.intercept;

import java.io.IOException;

import app.net.ApiResponse;
import app.net.callback.ResultListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callback of the asynchronous GET, JSON POST and form-upload calls: on OkHttp's worker thread it
 * wraps the result in an ApiResponse for the listener (the caller switches threads itself). A
 * successful reply is decoded with its "rennin" header from index 6; anything else goes to onFailure.
 */
public final class UploadCallbackWrapper implements Callback {
    @Nullable
    public final ResultListener listener;

    public UploadCallbackWrapper(@Nullable ResultListener listener) {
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
