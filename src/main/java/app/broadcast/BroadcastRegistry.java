/*
 * Keeps a process-wide map from intent action strings to lists of callbacks, runs those callbacks
 * when an intent is dispatched, and sends outgoing intents through a shared delegate.
 * Registration, removal and delegate access take the class lock, while dispatch reads the map
 * without it. reset clears every registration and releases the delegate.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util2.Just;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BroadcastRegistry {
    @NotNull
    public static final BroadcastRegistry INSTANCE = new BroadcastRegistry();
    public static final Hashtable<String, CopyOnWriteArrayList<Function2<Context, Intent, Unit>>> receivers = new Hashtable();
    public static final IntentFilter filter = new IntentFilter();
    public static BroadcastDelegate delegate;

    // Invokes every callback registered for the intent's action
    public static final void dispatch(BroadcastRegistry registry, Context context, Intent intent) {
        // A missing action, including a null one, finds no list and nothing runs. Iteration covers
        // a snapshot of the list, so callbacks added or removed during dispatch do not affect this
        // pass.
        CopyOnWriteArrayList<Function2<Context, Intent, Unit>> callbacks = receivers.get(intent.getAction());
        if (callbacks != null) {
            for (Function2<Context, Intent, Unit> callback : callbacks) {
                if (callback != null) {
                    callback.invoke(context, intent);
                }
            }
        }
    }

    /**
     * Registering the same callback twice stores it twice, so one dispatch calls it twice.
     */
    public static synchronized void register(@NotNull String action, @NotNull Function2<? super Context, ? super Intent, Unit> callback) {
        CopyOnWriteArrayList list = receivers.get(action);
        if (list == null) {
            list = new CopyOnWriteArrayList();
            receivers.put(action, list);
        }

        list.add(callback);
    }

    @Nullable
    public static synchronized Boolean unregister(@NotNull String action, @NotNull Function2<? super Context, ? super Intent, Unit> callback) {
        // Returns null when the action was never registered, otherwise whether a callback was
        // removed; only the first matching entry is removed.
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) receivers.get(action);
        return list != null ? list.remove(callback) : null;
    }

    public static void sendAction(@NotNull String action) {
        Intent intent = new Intent(action);
        delegateIntent(intent);
    }

    @Nullable
    public static Boolean delegateIntent(@NotNull Intent intent) {
        synchronized (BroadcastRegistry.class) {
            BroadcastDelegate delegate2 = delegate;
            // Returns null when no delegate is set, otherwise the delegate's own result.
            return delegate2 != null ? delegate2.sendBroadcast(intent) : null;
        }
    }

    public final void reset() {
        try {
            this.receivers.clear();

            synchronized (BroadcastRegistry.class) {
                if (this.delegate != null) {
                    BroadcastDelegate current = delegate;
                    // Hands the delegate a Just that wraps the registry, then clears the field so
                    // later sends return null.
                    current.release(new Just(INSTANCE));
                }

                delegate = null;
            }
        } catch (Exception e) {
        }

    }
}
