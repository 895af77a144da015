/*
 * Runs a no-argument callback only when a Boolean task succeeds. On failure nothing happens, and
 * the task's Boolean result is never examined.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SuccessCallbackListener<TResult> implements OnCompleteListener<Boolean> {

    public final Function0 callback;

    @Override
    public final void onComplete(@NotNull Task<Boolean> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it.isSuccessful()) {
            this.callback.invoke();
        }
    }

    public SuccessCallbackListener(Function0 callback) {
        this.callback = callback;
    }
}
