// Stand-in for the VPN core's AIDL interface com.proxy.core.aidl.IFastServiceCallback: the Stub
// that unmarshals the one-way calls app/service/binder/FastServiceCallbackProxy sends (codes 1-3).
package com.proxy.core.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFastServiceCallback extends IInterface {
    void stateChanged(int state, String profileName) throws RemoteException;

    void rewardTimeTick(long elapsedTime, long totalTime) throws RemoteException;

    void rewardTimeElapses() throws RemoteException;

    abstract class Stub extends Binder implements IFastServiceCallback {
        public static final String DESCRIPTOR = "com.proxy.core.aidl.IFastServiceCallback";
        public static int defaultImplMarker;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    stateChanged(data.readInt(), data.readString());
                    return true;
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    long elapsed = data.readLong();
                    long total = data.readLong();
                    rewardTimeTick(elapsed, total);
                    return true;
                }
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    rewardTimeElapses();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
