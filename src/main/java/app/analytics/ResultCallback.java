/*
 * Implements ResultListener with success and failure handlers that both return without acting.
 */
package app.analytics;

import app.net.ApiResponse;
import app.net.callback.ResultListener;

import org.jetbrains.annotations.NotNull;

/**
 * 响应回调，当前处理为空
 */
public final class ResultCallback implements ResultListener {

    @Override
    public void onSuccess(@NotNull ApiResponse result) {
    }

    @Override
    public void onFailure(@NotNull ApiResponse error) {
    }
}
