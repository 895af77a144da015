/*
 * Receives the wrapped response of a request on success or on failure.
 */
package app.net.callback;

import org.jetbrains.annotations.NotNull;

import app.net.ApiResponse;

public interface ResultListener {

    void onSuccess(@NotNull ApiResponse response);

    void onFailure(@NotNull ApiResponse response);
}
