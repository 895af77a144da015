/*
 * Lazily opens each of the three app-lock databases on first request and caches its session in a
 * static field. The repositories call the static getters directly, so a DbHelper instance is never
 * required. Building one only opens all three databases up front.
 */
package app.lock.data;

import android.content.Context;

import app.lock.dao.commlock.CommLockDaoMaster;
import app.lock.dao.commlock.CommLockDaoSession;
import app.lock.dao.favitersapps.FavitersAppsDaoMaster;
import app.lock.dao.favitersapps.FavitersAppsDaoSession;
import app.lock.dao.timelock.TimeLockDaoMaster;
import app.lock.dao.timelock.TimeLockDaoSession;

/**
 * Opens the app-lock databases once per process and hands out their sessions. Every repository,
 * on every thread, shares these sessions, so an entity changed through one of them is the same
 * object that the others load.
 */
public class DbHelper {
    public static final String COMM_LOCK_DB = "commlock.db";
    public static final String TIME_LOCK_DB = "timelock.db";
    public static final String FAVITER_APPS_DB = "faviterapps.db";

    private static CommLockDaoSession commLockSession;
    private static TimeLockDaoSession timeLockSession;
    private static FavitersAppsDaoSession favitersAppsSession;

    /**
     * Opens (and on first run creates) the databases.
     */
    public DbHelper(Context context) {
        // The getters would open each database on first use anyway, so constructing this only
        // moves that work, including any first-run creation, to construction time.
        getCommLockSession(context);
        getTimeLockSession(context);
        getFavitersAppsSession(context);
    }

    /**
     * Synchronized on the class, so two threads asking at once get one session instead of two
     * helpers opening the same file.
     */
    public static synchronized CommLockDaoSession getCommLockSession(Context context) {
        if (commLockSession == null) {
            // The application context is passed so the cached session never keeps alive whichever
            // activity happened to call first.
            CommLockDaoMaster.CommLockOpenHelper helper =
                    new CommLockDaoMaster.CommLockOpenHelper(context.getApplicationContext(), COMM_LOCK_DB, null);
            // getWritableDatabase opens the file on the calling thread, creating it when needed.
            // After this the field is non-null for the rest of the process.
            commLockSession = (CommLockDaoSession) new CommLockDaoMaster(helper.getWritableDatabase()).newSession();
        }
        return commLockSession;
    }

    public static synchronized TimeLockDaoSession getTimeLockSession(Context context) {
        if (timeLockSession == null) {
            TimeLockDaoMaster.TimeLockOpenHelper helper =
                    new TimeLockDaoMaster.TimeLockOpenHelper(context.getApplicationContext(), TIME_LOCK_DB, null);
            timeLockSession = (TimeLockDaoSession) new TimeLockDaoMaster(helper.getWritableDatabase()).newSession();
        }
        return timeLockSession;
    }

    public static synchronized FavitersAppsDaoSession getFavitersAppsSession(Context context) {
        if (favitersAppsSession == null) {
            FavitersAppsDaoMaster.FavitersAppsOpenHelper helper =
                    new FavitersAppsDaoMaster.FavitersAppsOpenHelper(context.getApplicationContext(), FAVITER_APPS_DB, null);
            favitersAppsSession = (FavitersAppsDaoSession) new FavitersAppsDaoMaster(helper.getWritableDatabase()).newSession();
        }
        return favitersAppsSession;
    }
}
