/*
 * Holds a shared list of result handlers and hands each request log to a background task.
 */
package app.net.handler;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.net.intercept.RequestLog;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class HandlerRegistry {
    @NotNull
    public static final HandlerRegistry INSTANCE = new HandlerRegistry();
    public static volatile ArrayList<ResultHandler> handlers = new ArrayList();

    public final void dispatchResult(@NotNull RequestLog result) {
        // Processes the result in a coroutine launched in the global scope
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResultDispatchTask(result));
    }
}
