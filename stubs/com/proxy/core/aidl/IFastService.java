// Stand-in for the VPN core's AIDL interface com.proxy.core.aidl.IFastService: the service-side
// Stub that unmarshals the transactions app/service/binder/FastServiceProxy sends (codes 1 to 7).
package com.proxy.core.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.service.binder.FastServiceCallbackProxy;

public interface IFastService extends IInterface {
    int getState() throws RemoteException;

    String getProfileName() throws RemoteException;

    void onUseRewardTime(boolean wake) throws RemoteException;

    void onStopClicked() throws RemoteException;

    void onDeliver(String firstParseKey) throws RemoteException;

    void registerCallback(IFastServiceCallback cb) throws RemoteException;

    void unregisterCallback(IFastServiceCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements IFastService {
        public static final String DESCRIPTOR = "com.proxy.core.aidl.IFastService";
        public static int defaultImplMarker;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static IFastServiceCallback asCallback(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(IFastServiceCallback.Stub.DESCRIPTOR);
            if (local instanceof IFastServiceCallback) return (IFastServiceCallback) local;
            return new FastServiceCallbackProxy(binder);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < 1 || code > 7) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case 2: {
                    String name = getProfileName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                }
                case 3:
                    onUseRewardTime(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 4:
                    onStopClicked();
                    reply.writeNoException();
                    return true;
                case 5:
                    onDeliver(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    registerCallback(asCallback(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // code 7 is one-way: no reply parcel
                    unregisterCallback(asCallback(data.readStrongBinder()));
                    return true;
            }
        }
    }
}
