package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.CopyOnWriteArrayList;

import app.util2.Maybe;

/**
 * Sends and receives the app's own broadcasts through the application context. Broadcasts are
 * limited to this package, and receivers are registered as not exported.
 */
public final class BroadcastDelegate {
    @NotNull
    public final Context context;
    private final CopyOnWriteArrayList<BroadcastReceiver> registered = new CopyOnWriteArrayList<>();

    public BroadcastDelegate(@NotNull Context context) {
        this.context = context;
    }

    public void register(@NotNull BroadcastReceiver receiver, @NotNull IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered.add(receiver);
    }

    @NotNull
    public Boolean sendBroadcast(@NotNull Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return Boolean.TRUE;
    }

    /**
     * Unregisters every receiver this delegate registered; the owner only says who asked.
     */
    public void release(@NotNull Maybe<?> owner) {
        for (BroadcastReceiver receiver : registered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        registered.clear();
    }
}
