/*
 * Turns each IFastServiceCallback call into a one-way Binder transaction on the remote binder.
 * Each call writes the interface token and its arguments into a pooled Parcel, sends it with flag
 * 1 (FLAG_ONEWAY) and no reply Parcel, and recycles the Parcel in finally. The transaction codes
 * are stateChanged 1, rewardTimeTick 2 and rewardTimeElapses 3, and they must match the receiving
 * stub.
 */
package app.service.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.proxy.core.aidl.IFastServiceCallback;

public class FastServiceCallbackProxy implements IFastServiceCallback {

    public IBinder remote;
    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void rewardTimeElapses() throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastServiceCallback");
            // A one-way call returns without waiting, so no remote exception comes back and
            // nothing is read.
            if (!this.remote.transact(3, data, (Parcel)null, 1)) {
                // Unhandled call: only the stub's static field is read.
                int marker = IFastServiceCallback.Stub.defaultImplMarker;
            }
        } finally {
            data.recycle();
        }

    }

    @Override
    public void rewardTimeTick(long elapsedTime, long totalTime) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastServiceCallback");
            // The order of writes is the wire format: elapsed first, then total, and the stub must
            // read them in that order.
            data.writeLong(elapsedTime);
            data.writeLong(totalTime);
            if (!this.remote.transact(2, data, (Parcel)null, 1)) {
                int marker = IFastServiceCallback.Stub.defaultImplMarker;
            }
        } finally {
            data.recycle();
        }
    }

    @Override
    public void stateChanged(int code, String profileName) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.proxy.core.aidl.IFastServiceCallback");
            data.writeInt(code);
            data.writeString(profileName);
            if (!this.remote.transact(1, data, (Parcel)null, 1)) {
                int marker = IFastServiceCallback.Stub.defaultImplMarker;
            }
        } finally {
            data.recycle();
        }
    }

    public FastServiceCallbackProxy( IBinder remote) {
        this.remote = remote;
    }
}
