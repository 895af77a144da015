package app.net.handler;

import java.util.ArrayList;

import app.net.intercept.RequestLog;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that hands one finished request to the registered handlers in order; the first
 * handler that returns true consumes it and the rest are skipped.
 */
public final class ResultDispatchTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final RequestLog result;

    public ResultDispatchTask(RequestLog result) {
        this.result = result;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        ArrayList<ResultHandler> handlers = HandlerRegistry.handlers;
        if (handlers == null) {
            return Unit.INSTANCE;
        }
        ArrayList<ResultHandler> snapshot;
        synchronized (handlers) {
            snapshot = new ArrayList<>(handlers);
        }
        for (ResultHandler handler : snapshot) {
            try {
                if (handler.handleResult(result)) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Unit.INSTANCE;
    }
}
