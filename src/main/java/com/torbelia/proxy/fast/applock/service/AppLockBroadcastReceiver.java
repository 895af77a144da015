/*
 * Reacts to system broadcasts for the app lock. Screen off, screen on and user-present events each
 * start LockService and StartLookServiceReceiver, using startForegroundService on API 26 and above
 * and startService below. Package install and removal keep the lock tables in step: a new package
 * gets a row in the app lock table, and a removed package has its rows deleted from both the app
 * lock and time lock tables. Boot completion starts LockService, and each minute tick starts
 * StartLookServiceReceiver. LockService registers two instances of this receiver, one for package
 * events and one for screen, time and WiFi events.
 */
package com.torbelia.proxy.fast.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;

import com.torbelia.proxy.fast.applock.data.data.CommLockInfoDao.CommLockInfoDao;
import com.torbelia.proxy.fast.applock.data.data.TimeLockInfoDao.TimeLockInfoDao;
import com.torbelia.proxy.fast.base.APP;

import java.util.Objects;

import app.lock.entity.AppLockEntry;
import app.lock.data.AppRepository;
import app.lock.data.TimeLockRepository;

public class AppLockBroadcastReceiver extends BroadcastReceiver {
    /**
     * Application singleton captured at construction; only the WiFi state branch reads it.
     */
    public APP app;

    public AppLockBroadcastReceiver() {
         this.app = APP.getInstance();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent started below is restricted to this app's own package.
        String appPackageName = context.getPackageName();
        // intent.getAction() is dereferenced directly here, so a broadcast without an action
        // throws a NullPointerException before any branch runs.
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            Intent serviceIntent = (new Intent(context, LockService.class)).setPackage(appPackageName);
            // On API 26 and above a background start needs startForegroundService, and the started
            // service must then call startForeground, which LockService does in onCreate.
            if (VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

            serviceIntent = (new Intent(context, StartLookServiceReceiver.class)).setPackage(appPackageName);
            if (VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            Intent serviceIntent = (new Intent(context, LockService.class)).setPackage(appPackageName);
            if (VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

            serviceIntent = (new Intent(context, StartLookServiceReceiver.class)).setPackage(appPackageName);
            if (VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            Intent serviceIntent = (new Intent(context, LockService.class)).setPackage(appPackageName);
            if (VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }

            serviceIntent = (new Intent(context, StartLookServiceReceiver.class)).setPackage(appPackageName);
            if (VERSION.SDK_INT >= 26) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } else {
            String packageName;
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                AppRepository appRepository = new AppRepository(context);
                // init must run before dao and filter are read; the null check below covers the
                // case where it leaves dao unset.
                appRepository.init();
                // The data string has the form package:<name>, so stripping the prefix leaves the
                // bare name; for example package:com.example.mail becomes com.example.mail.
                packageName = intent.getDataString().replace("package:", "");
                // Only add an entry for packages that are not stored yet
                if (appRepository.dao != null && appRepository.dao.queryBuilder().where(CommLockInfoDao.Properties.PackageName.eq(packageName)).list().size() == 0) {
                    // The id is passed as null so the DAO assigns one; the last constructor
                    // argument takes the filter's isFavorite result for this package.
                    boolean allowed = appRepository.filter.isFavorite(packageName);
                    AppLockEntry entry = new AppLockEntry(null, packageName, false, allowed);
                    appRepository.dao.insert(entry);
                }
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                AppRepository appRepository = new AppRepository(context);
                appRepository.init();
                packageName = intent.getDataString().replace("package:", "");
                if (appRepository.dao != null) {
                    // Deletes directly in the database without detaching entities, so entities for
                    // this package that are already loaded stay in the DAO session cache.
                    appRepository.dao.queryBuilder().where(CommLockInfoDao.Properties.PackageName.eq(packageName)).buildDelete().executeDeleteWithoutDetachingEntities();
                }

                // The time lock table is cleaned the same way, matching on its own package name
                // column.
                TimeLockRepository timeLockRepository = new TimeLockRepository(context);
                String removedPackage = intent.getDataString().replace("package:", "");
                if (timeLockRepository.dao != null) {
                    timeLockRepository.dao.queryBuilder().where(TimeLockInfoDao.Properties.PackageName.eq(removedPackage)).buildDelete().executeDeleteWithoutDetachingEntities();
                }
            } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                if (intent.getExtras().getInt("wifi_state") == 3) {
                    Objects.requireNonNull(this.app);
                } else if (intent.getExtras().getInt("wifi_state") == 1) {
                    Objects.requireNonNull(this.app);
                }
            } else if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                // After boot only LockService is started from this receiver.
                Intent lockServiceIntent = (new Intent(context, LockService.class)).setPackage(appPackageName);
                if (VERSION.SDK_INT >= 26) {
                    context.startForegroundService(lockServiceIntent);
                } else {
                    context.startService(lockServiceIntent);
                }
            } else if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                Intent startLookIntent = (new Intent(context, StartLookServiceReceiver.class)).setPackage(appPackageName);
                if (VERSION.SDK_INT >= 26) {
                    context.startForegroundService(startLookIntent);
                } else {
                    context.startService(startLookIntent);
                }
            } else if ("android.intent.action.TIME_TICK".equals(intent.getAction())) {
                Intent startLookIntent;
                // The system delivers TIME_TICK once a minute and only to receivers registered at
                // runtime, such as the instance LockService registers, so this runs each minute
                // while that service lives.
                startLookIntent = (new Intent(context, StartLookServiceReceiver.class)).setPackage(appPackageName);
                if (VERSION.SDK_INT >= 26) {
                    context.startForegroundService(startLookIntent);
                } else {
                    context.startService(startLookIntent);
                }
            }
        }

    }
}
