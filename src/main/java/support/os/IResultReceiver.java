/*
 * Defines a binder interface that delivers a result code and an optional Bundle, plus a stub that
 * unmarshals incoming calls. The stub registers itself under the result-receiver descriptor,
 * answers descriptor queries, and for the first call code reads the code, a presence marker and
 * then the Bundle. It then casts itself to ResultReceiver.MyResultReceiver and calls
 * onReceiveResult, so any other subclass of the stub fails with ClassCastException when a result
 * arrives.
 */
package support.os;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

public interface IResultReceiver extends IInterface {

    void onReceiveResult(int resultCode, Bundle resultData) throws RemoteException;

    abstract class ResultReceiverStub extends Binder implements IResultReceiver {

        public static final int NO_TRANSACTION = 0;

        /**
         * Attaching under the descriptor lets queryLocalInterface on this binder return the stub
         * itself to callers in the same process.
         */
        public ResultReceiverStub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query is answered by writing the descriptor string
                // into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                case FIRST_CALL_TRANSACTION: {
                    // enforceInterface checks that the caller wrote the same descriptor first and
                    // throws SecurityException if it differs.
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    // The int and the marker must be read in the order the sender wrote them: the
                    // code first, then the marker.
                    final int resultCode = data.readInt();
                    final Bundle resultData;
                    // A non-zero marker means a Bundle follows in the parcel.
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    ((ResultReceiver.MyResultReceiver) this).onReceiveResult(resultCode, resultData);
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
