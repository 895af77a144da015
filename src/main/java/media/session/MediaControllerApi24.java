/*
 * Extends the API 23 controller for API level 24 and above without new behaviour; the constructor
 * forwards the context and token up the chain.
 */
package media.session;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.RequiresApi;

@RequiresApi(24)
public class MediaControllerApi24 extends MediaControllerApi23 {

    public MediaControllerApi24(Context context, MediaSessionCompat.Token sessionToken) throws RemoteException {
        super(context, sessionToken);
    }

}
