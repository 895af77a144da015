package app.lock.util;

import android.content.Context;

import com.torbelia.proxy.fast.base.APP;

/**
 * Holds the application context for the lock receivers.
 */
public class LockUtils {
    public static Context appContext = APP.getAppContext();
}
