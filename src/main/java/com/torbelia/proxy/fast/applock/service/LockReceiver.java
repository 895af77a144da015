/*
 * Shows the unlock screen when a broadcast names a locked package, provided app lock is enabled
 * and the unlockState preference is not set. The package comes from the EX_PKG_NAME extra and is
 * checked against the shared app lock repository. A one-shot open_mime preference can suppress a
 * single prompt by clearing itself.
 */
package com.torbelia.proxy.fast.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbelia.proxy.fast.applock.GUnlockActivity;
import com.torbelia.proxy.fast.base.APP;

import app.lock.AppLockPrefs;
import app.lock.data.AppRepository;
import app.lock.util.LockUtils;

public class LockReceiver extends BroadcastReceiver {
    public final AppLockPrefs lockManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = this.lockManager.prefs;
        // A missing preference store counts as not unlocked, so only the app lock enabled check
        // then decides.
        if ((prefs != null ? !prefs.getBoolean("unlockState", false) : true) && this.lockManager.isAppLockEnabled()) {
            String packageName = intent.getStringExtra("EX_PKG_NAME");
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // The repository is created on first use
            if (this.lockManager.repository == null) {
                (this.lockManager.repository = new AppRepository(AppLockPrefs.context)).init();
            }
            if (this.lockManager.repository.isLocked(packageName)) {
                Context appContext = LockUtils.appContext;
                // When open_mime is true it is reset to false and no unlock screen is shown for
                // this broadcast; the next broadcast for a locked package prompts again.
                if (APP.getInstance().getSharedPreferences(APP.getInstance().getPackageName(), 4).getBoolean("open_mime", false)) {
                    APP.getInstance().getSharedPreferences(APP.getInstance().getPackageName(), 4).edit().putBoolean("open_mime", false).apply();
                } else {
                    Intent unlockIntent = new Intent(context, GUnlockActivity.class);
                    unlockIntent.putExtra("lock_package_name", packageName);
                    unlockIntent.setFlags(268435456);
                    context.startActivity(unlockIntent);
                }

            }
        }
    }

    /**
     * Uses the AppLockPrefs instance returned by the application's getAdManager, so its repository
     * and prefs are shared with other users of that instance.
     */
    public LockReceiver() {
        AppLockPrefs prefs = APP.getInstance().getAdManager();
        this.lockManager = prefs;
    }
}
