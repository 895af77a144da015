/*
 * Turns the completion of a Firebase auth task into one Boolean callback call: true when the task
 * succeeded, false otherwise.
 */
package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AuthResultCallback<TResult> implements OnCompleteListener<AuthResult> {

    public final Function1 callback;

    @Override
    public final void onComplete(@NotNull Task<AuthResult> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Only the success flag reaches the callback, so the task's result and any exception are
        // not passed on.
        if(it.isSuccessful()) {
            Function1 target = this.callback;
            Boolean success = Boolean.valueOf(true);
            target.invoke(success);
        } else {
            Function1 target = this.callback;
            Boolean failure = Boolean.valueOf(false);
            target.invoke(failure);
        }
    }

    public AuthResultCallback(Function1 callback) {
        this.callback = callback;
    }
}
