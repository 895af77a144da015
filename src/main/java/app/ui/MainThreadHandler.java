/*
 * Runs a caller-supplied callback for each message delivered on the main thread's looper. The
 * callback is held only weakly, so the handler does not keep its owner alive, and messages that
 * arrive after the callback has been collected are dropped.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MainThreadHandler extends Handler {

    // 包装一层weak reference, 隔离handle和外部类之间的强引用
    public WeakReference<Function1<Message, Unit>> callbackRef;

    public MainThreadHandler(@NotNull Function1<? super Message, Unit> callback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>((Function1<Message, Unit>) callback);
    }

    @Override
    public void handleMessage(@NotNull Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        WeakReference<Function1<Message, Unit>> ref = this.callbackRef;

        Function1 callback;
        // Either the reference or its target may be null, and either case skips the message
        // without error.
        if (ref != null && (callback = (Function1) ref.get()) != null) {
            callback.invoke(msg);
        }

    }
}
