/*
 * Subclasses the support library's API 21 media controller implementation for API level 23 and
 * above, adding no behaviour of its own.
 */
package media.session;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.RequiresApi;

@RequiresApi(23)
public class MediaControllerApi23 extends MediaControllerCompat.MediaControllerImplApi21 {

    /**
     * Any RemoteException from the parent constructor is passed on to the caller.
     */
    public MediaControllerApi23(Context context, MediaSessionCompat.Token sessionToken) throws RemoteException {
        super(context, sessionToken);
    }

}
