/*
 * Client-side proxy for IFastService that marshals each call into a Binder transaction on the
 * remote binder. Each call writes the interface token and its arguments. Every call except
 * unregisterCallback then transacts synchronously with flag 0 and waits for a reply Parcel, where
 * reply.readException rethrows any exception the service reported before a result is read. Both
 * Parcels come from the pool and are recycled in finally, even when the call throws. The codes are
 * getState 1, getProfileName 2, onUseRewardTime 3, onStopClicked 4, onDeliver 5, registerCallback
 * 6 and unregisterCallback 7.
 */
package app.service.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.proxy.core.aidl.IFastService;
import com.proxy.core.aidl.IFastServiceCallback;

public class FastServiceProxy implements IFastService {
    public IBinder remote;
    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public String getProfileName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastService");
            if (!this.remote.transact(2, data, reply, 0)) {
                // Unhandled call: only the stub's static field is read.
                int marker = IFastService.Stub.defaultImplMarker;
            }
            // This must come before readString, because the reply starts with the exception header
            // and reading the string first would misparse it.
            reply.readException();
            String v = reply.readString();
            return v;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastService");
            if (!this.remote.transact(1, data, reply, 0)) {
                int marker = IFastService.Stub.defaultImplMarker;
            }
            reply.readException();
            // The result is whatever int the service wrote; no range is checked here.
            int state = reply.readInt();
            return state;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onDeliver(String firstParseKey) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastService");
            // A null key is written as a null string.
            data.writeString(firstParseKey);
            if (!this.remote.transact(5, data, reply, 0)) {
                int marker = IFastService.Stub.defaultImplMarker;
            }

            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onStopClicked() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastService");
            if (!this.remote.transact(4, data, reply, 0)) {
                int marker = IFastService.Stub.defaultImplMarker;
            }

            reply.readException();


        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onUseRewardTime(boolean wake) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();


        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastService");
            // A boolean travels as an int, 1 for true and 0 for false.
            data.writeInt(wake ? 1 : 0);
            if (!this.remote.transact(3, data, reply, 0)) {
                int marker = IFastService.Stub.defaultImplMarker;
            }

            reply.readException();


        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerCallback(IFastServiceCallback ClientCallback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();


        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastService");
            // A Stub is a Binder, so the callback object itself is written as the binder the
            // service calls back on; null writes a null binder.
            data.writeStrongBinder(ClientCallback != null ? (IFastServiceCallback.Stub) ClientCallback : null);
            if (!this.remote.transact(6, data, reply, 0)) {
                int marker = IFastService.Stub.defaultImplMarker;
            }

            reply.readException();


        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregisterCallback( IFastServiceCallback ClientCallback) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastService");
            data.writeStrongBinder(ClientCallback != null ? (IFastServiceCallback.Stub) ClientCallback : null);
            // Sent one-way with flag 1 and no reply, so the caller does not wait and no
            // service-side exception is reported back.
            if (!this.remote.transact(7, data, (Parcel)null, 1)) {
                int marker = IFastService.Stub.defaultImplMarker;
            }
        } finally {
            data.recycle();
        }

    }

    public FastServiceProxy( IBinder remote) {

       this.remote = remote;
    }
}
