package app.net.handler;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import ads.listener.AdUtils;

import app.net.intercept.RequestLog;

import kotlinx.coroutines.GlobalScope;

public final class HandlerRegistry {
    @NotNull
    public static final HandlerRegistry INSTANCE = new HandlerRegistry();
    public static volatile ArrayList<ResultHandler> handlers = new ArrayList();

    public final void dispatchResult(@NotNull RequestLog result) {
        // Processes the result in a coroutine launched in the global scope
        AdUtils.launch(GlobalScope.INSTANCE, null, null, new ResultDispatchTask(result, null), 3, null);
    }
}
