/*
 * Declares one abstract call that sends a request to a URL with optional headers, form parameters
 * and files, and reports to an optional callback.
 */
package app.net;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.net.callback.ResultCallback;

public abstract class Transport {

    public abstract void execute(@NotNull String url,
            @Nullable HashMap<String, String> headers,
            @Nullable HashMap<String, String> params,
            @NotNull HashMap<String, File> files,
            @Nullable ResultCallback callback);
}
