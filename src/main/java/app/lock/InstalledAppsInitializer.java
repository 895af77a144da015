/*
 * Fills the app-lock database and the default settings on the background thread started by
 * AppLockPrefs. It reads the launcher activities through AppLockPrefs.context, which must be set
 * before the thread starts, and checks each package against a fresh AppRepository. It then writes
 * the defaults through the owner's prefs, its save methods and GlobalPrefs.
 */
package app.lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.greenrobot.dao.AbstractDao;

import java.util.Collections;
import java.util.List;

import vpn.fastvpn.freevpn.R;

import app.lock.data.AppRepository;
import app.lock.entity.AppLockEntry;
import app.lock.util.GlobalPrefs;

public final class InstalledAppsInitializer implements Runnable {
    public final AppLockPrefs owner;

    public InstalledAppsInitializer(AppLockPrefs appLockPrefs) {
        this.owner = appLockPrefs;
    }

    // Stores every launcher app that is not yet in the database, then writes the default lock settings.
    @Override
    public final void run() {
        this.owner.isAppLockEnabled();
        SharedPreferences sharedPreferences = this.owner.prefs;
        if (sharedPreferences != null) {
            sharedPreferences.getBoolean("allowedLeaveAment_1", false);
        }
        Intent mainIntent = new Intent("android.intent.action.MAIN", (Uri) null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        PackageManager pm = AppLockPrefs.context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
        // Sorting by display name makes new rows go in label order.
        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));
        AppRepository repository = new AppRepository(AppLockPrefs.context.getApplicationContext());
        repository.init();
        int i = 0;
        while (i < activities.size()) {
            String ownPackageName = repository.context.getPackageName();
            // The favorite flag comes from the repository's filter by package name, and the entry
            // starts with a null id and locked set to false.
            boolean isFav = repository.filter.isFavorite(((ResolveInfo) activities.get(i)).activityInfo.packageName);
            AppLockEntry app = new AppLockEntry((Long) null, ((ResolveInfo) activities.get(i)).activityInfo.packageName, Boolean.FALSE, isFav);
            // The app's own package, the settings app and one further fixed package are never
            // stored, and nothing is stored when there is no DAO.
            if (repository.dao != null && !app.packageName.equals(ownPackageName) && !app.packageName.equals("com.qihoo360.mobilesafe.opti.powerctl") && !app.packageName.equals("com.android.settings")) {
                String packageName = app.packageName;
                boolean exists = false;
                AbstractDao abstractDao = repository.dao;
                if (abstractDao != null) {
                    // Each candidate reloads the whole table and scans it for its package, so the
                    // cost grows with apps times rows. A package already present is left as it is,
                    // and any change made to it is kept.
                    List apps = abstractDao.loadAll();
                    for (Object entry : apps) {
                        if (((AppLockEntry) entry).packageName.equals(packageName)) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    // Favorites are inserted already locked, and all other apps unlocked.
                    if (isFav) {
                        app.locked = Boolean.TRUE;
                    } else {
                        app.locked = Boolean.FALSE;
                    }
                    repository.dao.insert(app);
                }
            }
            i++;
        }
        // These writes run on every start, not only the first, so each one replaces the value
        // stored before it. The lock becomes enabled and unlockState becomes false.
        this.owner.prefs.edit().putBoolean("appIsInstance", true).apply();
        AppLockPrefs appLockPrefs = this.owner;
        appLockPrefs.setAppLockState(true);
        SharedPreferences unlockPrefs = appLockPrefs.prefs;
        if (unlockPrefs != null) {
            unlockPrefs.edit().putBoolean("unlockState", false).commit();
        }
        // The allowed leave time is stored as the text of a string resource, not as a number.
        String leaverTime = AppLockPrefs.context.getString(R.string.pwdsetting_advance_allowleavetime_detail_30second);
        SharedPreferences leaveTimePrefs = appLockPrefs.prefs;
        if (leaveTimePrefs != null) {
            leaveTimePrefs.edit().putString("allowdLeaveTime", leaverTime).commit();
        }
        // Resets both entry states to correct, with zero time, errors and delay.
        appLockPrefs.saveAppEnterState(true, 0, 0, 0);
        appLockPrefs.saveUserEnterState(true, 0, 0, 0);
        GlobalPrefs.putBoolean("FirstUserModel", true);
        SharedPreferences recordPrefs = appLockPrefs.prefs;
        if (recordPrefs != null) {
            recordPrefs.edit().putBoolean("AutoRecordPic", false).commit();
        }
        SharedPreferences soundPrefs = appLockPrefs.prefs;
        if (soundPrefs != null) {
            soundPrefs.edit().putBoolean("PlayWarringSoundState", true).commit();
        }
    }
}
