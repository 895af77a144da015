/*
 * Turns a raw IBinder into an IMediaSession through a static helper on an abstract Binder stub.
 */
package media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaSession extends IInterface {

    abstract class MediaSessionStub extends Binder implements IMediaSession {

        public static IMediaSession asInterface(IBinder obj) {
            // A null binder gives a null session rather than a proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the binder returns its local object for the descriptor, so that
            // object is used directly; otherwise a MediaSessionProxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface("android.support.v4.media.session.IMediaSession");
            if ((iin != null) && (iin instanceof IMediaSession)) {
                return (IMediaSession) iin;
            }
            return new MediaSessionProxy(obj);
        }

    }
}
