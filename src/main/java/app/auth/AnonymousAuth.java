/*
 * Makes sure the app has a Firebase user, signing in anonymously when nobody is signed in, and
 * reports the outcome to a Kotlin callback as a Boolean. A user who is already signed in gets true
 * at once. Otherwise the sign-in task's completion goes to AuthResultCallback, which turns it into
 * true or false.
 */
package app.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.jetbrains.annotations.NotNull;


import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AnonymousAuth {
    @NotNull
    public final FirebaseFirestore firestore;

    public final void signInAnonymously(final Function1 callback) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(auth, "FirebaseAuth.getInstance()");
        FirebaseUser user = auth.getCurrentUser();
        if(user == null) {
            Task task = auth.signInAnonymously();

            Intrinsics.checkNotNullExpressionValue(task.addOnCompleteListener(new AuthResultCallback(callback)),
                    "auth.signInAnonymously()\u2026  }\n                    }");
        } else {
            // The user is already signed in, so the callback runs synchronously on the caller's
            // thread and no sign-in task is started.
            callback.invoke(Boolean.TRUE);
        }
    }

    /**
     * Takes the default Firestore instance when the object is built.
     */
    public AnonymousAuth() {
        FirebaseFirestore instance = FirebaseFirestore.getInstance();

        Intrinsics.checkNotNullExpressionValue(instance, "FirebaseFirestore.getInstance()");
        this.firestore = instance;
    }
}
