/*
 * Abstract base for callbacks run when a remote binder's process dies; it declares no members of
 * its own.
 */
package media.session;

import android.os.IBinder;

public abstract class MediaSessionDeathRecipient implements IBinder.DeathRecipient {

}
