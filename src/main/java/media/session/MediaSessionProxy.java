/*
 * Wraps a remote IBinder as an IMediaSession, and asBinder hands that same binder back.
 */
package media.session;

import android.os.IBinder;

public class MediaSessionProxy implements IMediaSession {

    /**
     * Holds the binder given to the constructor, which may be remote.
     */
    public IBinder binder;

    public MediaSessionProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

}
