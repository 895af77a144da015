package app.lock.util;

import android.content.Context;

import com.torbelia.proxy.fast.base.APP;

/**
 * Flags kept in the "drawwiz" preferences file, which MainLockActivity reads with
 * MODE_MULTI_PROCESS.
 */
public class FlagStore {
    public static Context appContext = APP.getAppContext();

    public static void setFlag(String key, boolean value) {
        appContext.getSharedPreferences("drawwiz", Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).apply();
    }
}
