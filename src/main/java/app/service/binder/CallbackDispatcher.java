/*
 * Receives the three service callbacks over Binder and forwards each one to the owning
 * VpnServiceConnection's handler, so ServiceCallback work runs on that handler's thread and not on
 * the thread that delivered the call. Every method reads owner.callback at call time and drops the
 * event when it is null.
 */
package app.service.binder;

import com.proxy.core.aidl.IFastServiceCallback;

import org.jetbrains.annotations.Nullable;

import unnamed.ActionRunnable;
import unnamed.StateChangeRunnable;

public final class CallbackDispatcher extends IFastServiceCallback.Stub {

    public final VpnServiceConnection owner;



    @Override
    public void rewardTimeElapses() {

        final ServiceCallback callback = this.owner.callback;

        if (callback != null) {

            this.owner.handler.post((Runnable)(new ActionRunnable(16, callback)));

        }

    }



    @Override
    public void rewardTimeTick(final long elapsedTime, final long totalTime) {

        final ServiceCallback callback = this.owner.callback;

        if (callback != null) {

            this.owner.handler.post((Runnable)(new RewardTimeRunnable(callback, elapsedTime)));

            // Posted after the tick, so the final tick runs before the action tagged 17.
            if (elapsedTime == totalTime) {

                this.owner.handler.post((Runnable)(new ActionRunnable(17, callback)));

            }

        }

    }



    @Override
    public void stateChanged(final int state, @Nullable final String profileName) {

        final ServiceCallback callback = this.owner.callback;

        if (callback != null) {

            this.owner.handler.post((Runnable)(new StateChangeRunnable(2, state, callback, profileName)));

        }

    }



    public CallbackDispatcher( VpnServiceConnection host) {

        this.owner = host;

    }

}
