/*
 * Manages the client's binding to VpnService. connect stores the callback and binds.
 * onServiceConnected wraps the binder, registers the CallbackDispatcher and asks the
 * ConnectPresenter to sync. disconnect undoes all of it. The service reference is cleared when the
 * binder dies or the service disconnects, but the callback stays until disconnect. bindRequested
 * and registered keep unbind and unregister from running when nothing was done, and
 * deathRecipient, fixed at construction, decides whether binder death is watched.
 */
package app.service.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.proxy.core.aidl.IFastService;
import com.proxy.core.bg.VpnService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.home.callbacks.ConnectPresenter;

public final class VpnServiceConnection implements ServiceConnection, IBinder.DeathRecipient {
    @NotNull
    public final Handler handler;
    public boolean deathRecipient;
    public boolean bindRequested;
    @Nullable
    public ServiceCallback callback;
    public boolean registered;
    public IBinder binder;
    @Nullable
    public IFastService service;
    @NotNull
    public final CallbackDispatcher serviceCallback;

    public final void connect(@NotNull Context context, long autoDisconnect, @NotNull ServiceCallback callback2) {
        // A second connect while a bind is pending or active is ignored until disconnect clears
        // the flag.
        if (bindRequested) return;
        bindRequested = true;
        if (callback != null) {
            throw new IllegalStateException("Check failed.");
        }
        callback = callback2;

        Intent intent = (new Intent(context, VpnService.class)).setAction("com.github.shadowsocks.SERVICE");
        // Zero or a negative value sends no auto-disconnect extra.
        if (autoDisconnect > 0) {
            intent.putExtra("auto_disconnect", autoDisconnect);
        }
        // Flag 1 is BIND_AUTO_CREATE, so binding starts the service if it is not running.
        context.bindService(intent, (ServiceConnection) this, 1);

    }

    public final void disconnect(@NotNull Context context) {

        IFastService service = this.service;
        if (service != null) {
            if (this.registered) {
                try {
                    service.unregisterCallback(this.serviceCallback);
                } catch (RemoteException ignored) {
                    ;
                }
            }
        }

        this.registered = false;
        if (this.bindRequested) {
            try {
                context.unbindService((ServiceConnection)this);
            } catch (IllegalArgumentException ignored) {
                ;
            }
        }
        this.bindRequested = false;
        if (this.deathRecipient) {
            IBinder binder = this.binder;
            if (binder != null) {
                binder.unlinkToDeath((IBinder.DeathRecipient)this, 0);
            }
        }

        this.binder = (IBinder)null;
        this.service = (IFastService)null;
        // Clearing callback is what lets a later connect pass its callback check.
        this.callback = (ServiceCallback)null;
    }

    @Override
    public void binderDied() {
        this.service = (IFastService)null;
        // The handler is posted to rather than run here, because binderDied arrives on a Binder
        // thread; binder and registered are left as they are.
        ServiceCallback callback = this.callback;
        if (callback != null) {
            Handler handler = this.handler;
            BinderDeathHandler deathHandler = new BinderDeathHandler(callback);
            handler.post((Runnable)(new InvokeRunnable(deathHandler)));
        }

    }

    @Override
    public void onServiceConnected(@Nullable ComponentName name, @NotNull IBinder binder) {
        try
        {
            this.binder = binder;
            if (this.deathRecipient) {
                binder.linkToDeath((IBinder.DeathRecipient) this, 0);
            }
            int marker = IFastService.Stub.defaultImplMarker;
            // Use the local implementation when the service runs in this process.
            IInterface local = binder.queryLocalInterface("com.proxy.core.aidl.IFastService");
            IFastService fast;
            if (local instanceof IFastService) {
                fast = (IFastService) local;
            } else {
                fast = new FastServiceProxy(binder);
            }
                this.service = fast;
                // Registration happens once per connection. On RemoteException, registered stays
                // false and the next onServiceConnected tries again, while the state sync below
                // still runs.
                if (!this.registered) {
                    try {
                        fast.registerCallback(this.serviceCallback);
                        this.registered = true;
                    } catch (RemoteException ignored) {
                        ;
                    }
                }
                // The callback must be a ConnectPresenter; it is handed the new service so it can
                // read the current state.
                ServiceCallback callback = this.callback;
                ((ConnectPresenter)callback).syncServiceState(fast);
        }  catch (Throwable thrown) {

            throw sneakyThrow(thrown);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        IFastService service = this.service;
        if (service != null) {
            if (this.registered) {
                try {
                    service.unregisterCallback(this.serviceCallback);
                } catch (RemoteException unused) {
                }
            }
        }
        this.registered = false;
        // callback and bindRequested are kept, so if the system reconnects the service,
        // onServiceConnected registers again for the same presenter.
        this.service = null;
        this.binder = null;
    }

    public VpnServiceConnection(@NotNull Handler handler, boolean deathRecipient) {
        this.handler = handler;
        this.deathRecipient = deathRecipient;
        this.serviceCallback = new CallbackDispatcher(this);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
