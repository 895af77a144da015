/*
 * Writes a boolean to the default preferences with apply(), so the call returns before the value
 * reaches disk.
 */
package app.lock.util;

import android.preference.PreferenceManager;

import com.torbelia.proxy.fast.base.APP;

/**
 * App-wide values in the default SharedPreferences.
 */
public class GlobalPrefs {
    public static void putBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(APP.getAppContext()).edit().putBoolean(key, value).apply();
    }
}
