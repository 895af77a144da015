/*
 * Receiver that forwards every broadcast carrying an action to BroadcastRegistry.dispatch together
 * with its registry, so one receiver can serve all callbacks that registry holds.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;

/**
 * Hands each broadcast it receives to the registry's callbacks for that action.
 */
public final class BroadcastListener extends BroadcastReceiver {
    @NotNull
    public final BroadcastRegistry registry;

    public BroadcastListener(@NotNull BroadcastRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action has no callbacks to match, so it is dropped before dispatch.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        BroadcastRegistry.dispatch(registry, context, intent);
    }
}
