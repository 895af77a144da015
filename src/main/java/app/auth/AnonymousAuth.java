package app.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

import org.jetbrains.annotations.NotNull;

import w0.h.d.k;
import w0.h.d.p.w;
import w0.h.d.w.i;
import w0.h.d.w.m;

import y0.n.a.Function1;
import y0.n.b.Intrinsics;

public final class AnonymousAuth {
    @NotNull
    public final i firestore;

    /**
     * Reports through the callback whether a signed-in user exists afterwards. With a current
     * user, the callback gets true at once on the caller's thread, and no sign-in request is made.
     * Otherwise the outcome arrives through AuthResultCallback.
     */
    public final void signInAnonymously(final Function1 callback) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intrinsics.d(auth, "FirebaseAuth.getInstance()");
        FirebaseUser user = auth.f;
        if(user == null) {
            Task task;
            if(user != null && user.i0()) {
                zzx currentUser = (zzx)auth.f;
                currentUser.j = false;
                task = Tasks.forResult(new zzr(currentUser));
            } else {
                task = auth.e.zzj(auth.a, new w(auth), auth.i);
            }

            Intrinsics.d(task.addOnCompleteListener(new AuthResultCallback(callback)),
                    "auth.signInAnonymously()\u2026  }\n                    }");
        } else {
            callback.invoke(Boolean.TRUE);
        }
    }

    /**
     * Looks up the "(default)" instance under the component's lock and stores it on first use, so
     * every AnonymousAuth shares one instance.
     */
    public AnonymousAuth() {
        k firebaseApp = k.c();
        w0.h.b.e.b.b.E(firebaseApp, "Provided FirebaseApp must not be null.");
        firebaseApp.a();
        m component = (m)firebaseApp.d.a(m.class);
        w0.h.b.e.b.b.E(component, "Firestore component is not present.");
        i instance;
        synchronized(component) {
            instance = (i)component.a.get("(default)");
            if(instance == null) {
                instance = i.a(component.c, component.b, component.d, "(default)", component, component.e);
                component.a.put("(default)", instance);
            }
        }

        Intrinsics.d(instance, "FirebaseFirestore.getInstance()");
        this.firestore = instance;
    }
}
