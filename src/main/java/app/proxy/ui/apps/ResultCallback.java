/*
 * Turns a network result into a boolean for a send-log action's callback, passing TRUE on success
 * and FALSE on failure. The response payload itself is not forwarded.
 */
package app.proxy.ui.apps;

import org.jetbrains.annotations.NotNull;

import app.net.ApiResponse;
import kotlin.jvm.internal.Intrinsics;

/**
 * 结果回调
 */
public final class ResultCallback implements app.net.callback.ResultCallback {
    public final SendLogAction action;

    public ResultCallback(SendLogAction sendLogAction) {
        this.action = sendLogAction;
    }

    @Override
    public void onSuccess(@NotNull ApiResponse result) {
        // Kotlin's parameter check throws on a null result before the callback runs.
        Intrinsics.checkNotNullParameter(result, "result");
        this.action.callback.invoke(Boolean.TRUE);
    }

    @Override
    public void onFailure(@NotNull ApiResponse error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.action.callback.invoke(Boolean.FALSE);
    }
}
