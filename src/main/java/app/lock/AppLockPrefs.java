/*
 * Keeps the app-lock settings in the default SharedPreferences and orders lock entries for
 * display. The constructor stores the context in a static field, opens the preferences and the
 * database helper, then starts a background thread running InstalledAppsInitializer, which reads
 * this object's prefs. The static comparator loads app labels through that same static context, so
 * a constructor must have run before any comparison by label. Each getter returns its default when
 * prefs is null.
 */
package app.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Comparator;

import app.lock.data.AppRepository;
import app.lock.entity.AppLockEntry;
import app.lock.data.DbHelper;

public class AppLockPrefs {
    @SuppressLint({"StaticFieldLeak"})
    public static Context context;
    // Orders entries by favorite and locked state; equal states are ordered by app label.
    public static Comparator comparator = new Comparator<AppLockEntry>() {
        @Override
        public int compare(AppLockEntry o1, AppLockEntry o2) {
            if (o1.favorite && !o1.locked && !o2.favorite && !o2.locked) {
                return -1;
            }
            if (o1.favorite && o1.locked && !o2.favorite && !o2.locked) {
                return -1;
            }
            if (o1.favorite && o1.locked && o2.favorite && !o2.locked) {
                // Without an ApplicationInfo on both sides no label can be loaded, so the pair
                // counts as equal.
                if (o1.appInfo == null || o2.appInfo == null) {
                    return 0;
                }
                // Labels are trimmed and compared ignoring case: " chrome" against "Camera"
                // compares "chrome" with "camera", and 'h' after 'a' gives a positive result.
                return String.valueOf(o1.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim().compareToIgnoreCase(String.valueOf(o2.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim());
            }
            if (!o1.favorite && o1.locked && !o2.favorite && !o2.locked) {
                return -1;
            }
            if (o1.favorite && o1.locked && !o2.favorite && o2.locked) {
                return -1;
            }
            if (o1.favorite && !o1.locked && o2.favorite && o2.locked) {
                if (o1.appInfo == null || o2.appInfo == null) {
                    return 0;
                }
                return String.valueOf(o1.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim().compareToIgnoreCase(String.valueOf(o2.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim());
            }
            if (!o1.favorite && !o1.locked && o2.favorite && !o2.locked) {
                return 1;
            }
            if (o1.favorite && !o1.locked && o2.favorite && !o2.locked) {
                if (o1.appInfo == null || o2.appInfo == null) {
                    return 0;
                }
                return String.valueOf(o1.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim().compareToIgnoreCase(String.valueOf(o2.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim());
            }
            if (o1.favorite && o1.locked && o2.favorite && !o2.locked) {
                if (o1.appInfo == null || o2.appInfo == null) {
                    return 0;
                }
                return String.valueOf(o1.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim().compareToIgnoreCase(String.valueOf(o2.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim());
            }
            if (!o1.favorite && !o1.locked && !o2.favorite && o2.locked) {
                return 1;
            }
            if (!o1.favorite && !o1.locked && o2.favorite && o2.locked) {
                return 1;
            }
            if (!o1.favorite && o1.locked && o2.favorite && o2.locked) {
                return 1;
            }
            if (!o1.favorite && !o1.locked && !o2.favorite && !o2.locked) {
                if (o1.appInfo == null || o2.appInfo == null) {
                    return 0;
                }
                return String.valueOf(o1.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim().compareToIgnoreCase(String.valueOf(o2.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim());
            }
            if (o1.favorite && o1.locked && o2.favorite && o2.locked) {
                if (o1.appInfo == null || o2.appInfo == null) {
                    return 0;
                }
                return String.valueOf(o1.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim().compareToIgnoreCase(String.valueOf(o2.appInfo.loadLabel(AppLockPrefs.context.getPackageManager())).trim());
            }
            if (!o1.favorite && !o1.locked && o2.favorite && o2.locked) {
                return 1;
            }
            if (!o1.favorite && o1.locked && !o2.favorite && !o2.locked) {
                return -1;
            }
            return 0;
        }
    };
    public AppRepository repository;
    public boolean initialized = false;
    public SharedPreferences prefs;
    public DbHelper dbHelper;

    public AppLockPrefs(Context context) {
        AppLockPrefs.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.dbHelper = new DbHelper(context);
        // Started last, because the initializer reads prefs and the static context assigned above.
        new Thread(new InstalledAppsInitializer(this)).start();
    }

    public boolean isAppLockEnabled() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            // Lock defaults to enabled when the key has never been written.
            return sharedPreferences.getBoolean("appLockState", Boolean.TRUE.booleanValue());
        }
        return true;
    }

    public boolean isAutoRecordPic() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            // Photo recording defaults to off.
            return sharedPreferences.getBoolean("AutoRecordPic", Boolean.FALSE.booleanValue());
        }
        return false;
    }

    public int getLastAppDelayTime() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            // Zero when no delay has been saved.
            return sharedPreferences.getInt("lastAppEnterPwdDelayTime", 0);
        }
        return 0;
    }

    public int getLastUserDelayTime() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("lastUserEnterPwdDelayTime", 0);
        }
        return 0;
    }

    public boolean setAppLockState(boolean enabled) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded.
        return sharedPreferences.edit().putBoolean("appLockState", enabled).commit();
    }

    public boolean saveAppEnterState(boolean correct, long leaveTimeMillis, int errorCount, int delayTime) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            return false;
        }
        // The first three values use apply, and only the last commit's result is returned, so true
        // says nothing about the earlier writes. The key spellings must stay as they are to read
        // values already stored.
        sharedPreferences.edit().putBoolean("lastAppEnterCorrentPwd", correct).apply();
        this.prefs.edit().putLong("lastAppEnterPwdLeaverDateMiliseconds", leaveTimeMillis).apply();
        this.prefs.edit().putInt("lastAppEnterPwdDelayTime", delayTime).apply();
        return this.prefs.edit().putInt("lastAppEnterPwdErrorCount", errorCount).commit();
    }

    public boolean saveUserEnterState(boolean correct, long leaveTimeMillis, int errorCount, int delayTime) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            return false;
        }
        // Same sequence as saveAppEnterState, under the user-entry keys.
        sharedPreferences.edit().putBoolean("lastUserEnterCorrentPwd", correct).apply();
        this.prefs.edit().putLong("lastUserEnterPwdLeaverDateMiliseconds", leaveTimeMillis).apply();
        this.prefs.edit().putInt("lastUserEnterPwdDelayTime", delayTime).apply();
        return this.prefs.edit().putInt("lastUserEnterPwdErrorCount", errorCount).commit();
    }
}
