/*
 * Runs the app lock as a foreground service. onCreate starts a monitor thread, registers
 * AppLockBroadcastReceiver instances for package and screen/time events and a ServiceReceiver for
 * the LOCK_SERVICE_* actions, loads the grace settings into static fields and posts the
 * notification. The monitor polls the foreground package every 220 ms and opens GUnlockActivity
 * when a newly foregrounded package is locked, unless it is this app or inside the grace window.
 * ServiceReceiver updates the statics the monitor reads; onDestroy stops the thread, unregisters
 * the receivers and starts the service again.
 */
package com.torbelia.proxy.fast.applock.service;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.IBinder;

import com.torbelia.proxy.fast.applock.GUnlockActivity;
import com.torbelia.proxy.fast.applock.MainLockActivity;
import com.torbelia.proxy.fast.base.APP;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import androidx.core.app.NotificationCompat;

import vpn.fastvpn.freevpn.R;

import app.lock.AppLockPrefs;
import app.lock.data.AppRepository;

/**
 * Background service which keeps the app alive and checks for opened apps
 */
public class LockService extends Service {
    /**
     * Registered in onCreate for package added and removed events, and unregistered in onDestroy.
     */
    public final AppLockBroadcastReceiver packageReceiver = new AppLockBroadcastReceiver();
    /**
     * Registered for screen off, screen on, time tick, user-present and WiFi state actions.
     */
    public final AppLockBroadcastReceiver screenReceiver = new AppLockBroadcastReceiver();
    public AppLockPrefs lockManager = APP.getInstance().getAdManager();
    public Context context;
    /**
     * Timestamp in milliseconds set through the LOCK_SERVICE_LASTTIME action and reset to 0 in
     * onCreate; the monitor measures its grace window from it. These statics are written by
     * ServiceReceiver and onCreate on the main thread and read by the monitor thread.
     */
    public static long lastTime = 0l;

    /**
     * Grace window length in milliseconds, used only when leaveAllowed is true; 0 when no stored
     * setting matched.
     */
    public static long leaveTime;

    /**
     * Chooses between the configurable leaveTime window and a fixed 3000 ms window.
     */
    public static boolean leaveAllowed;

    /**
     * While false the monitor never opens the unlock screen.
     */
    public static boolean lockEnabled;

    /** The monitor thread; onDestroy stops it. */
    public Thread monitorThread;

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private ServiceReceiver serviceReceiver;

    public LockService() {
        // context points at the service itself; the monitor uses it for the usage access check and
        // onDestroy uses it to restart the service.
        this.context = this;
    }


    /**
     * Each pass compares the current foreground package with prev, the last package handled, so a
     * package triggers at most once until a different package comes to the foreground.
     */
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public final Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityManager iActivityManager =
                    (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The repository is created and initialized once per thread and reused for every
            // isLocked check.
            AppRepository repo =
                    new AppRepository(getApplicationContext());
            repo.init();
            // Starts empty so the first detected package differs from prev.
            String pkg = "";
            while (true) {
                // The outer loop is re-entered only after a break, which copies the just-handled
                // package into prev.
                String prev = pkg;
                while (true) {
                    // Usage access is rechecked on every pass, so granting or revoking it takes
                    // effect without restarting the service.
                    boolean hasUsageAccess = false;
                    try {
                        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                info.uid, info.packageName);
                        hasUsageAccess = (mode == AppOpsManager.MODE_ALLOWED);
                    } catch (PackageManager.NameNotFoundException e) {
                        hasUsageAccess = false;
                    }

                    // Without access pkg keeps its last value, so no new package is detected.
                    if (hasUsageAccess) {
                        pkg = getForegroundPackage(LockService.this);
                    }

                    try {
                        // A package triggers only while the lock is enabled, when it is not this
                        // app and when it changed since the last handled one; getForegroundPackage
                        // can return "NULL", which is then looked up like any package name.
                        if (lockEnabled
                                && !pkg.equals(getApplicationContext().getPackageName())
                                && !pkg.equals(prev)) {
                            try {
                                // Leaving the inner loop skips the pause and takes the package as the previous one
                                if (leaveAllowed ? lastTime != 0l && new Date().getTime() - lastTime < leaveTime : new Date().getTime() - lastTime < 3000l) {
                                    break;
                                }
                                if (repo.isLocked(pkg)) {
                                    showUnlockActivity(LockService.this, pkg);
                                    break;
                                }
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                            // An unlocked package is recorded so it is not checked again on the
                            // next pass.
                            prev = pkg;
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The 220 ms pause between polls bounds how long a locked app can stay
                        // visible before the prompt appears.
                        Thread.sleep(220);
                    } catch (InterruptedException e) {
                        // interrupted by onDestroy: the monitor ends with the service
                        return;
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Returns the package with the most recent last-used time among usage stats from the last
     * 1,000,000 ms (about 16.7 minutes), or the string "NULL" when none come back. Entries are
     * keyed by getLastTimeUsed in a TreeMap, so lastKey is the newest; when two entries share a
     * timestamp the later one in the list replaces the earlier.
     */
    public static String getForegroundPackage(LockService lockService) {
        String currentApp = "NULL";
        UsageStatsManager usm = (UsageStatsManager) lockService.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> usageStats = usm.queryUsageStats(0, time - 1000000, time);
        if (usageStats != null && usageStats.size() > 0) {
            TreeMap<Long, UsageStats> mySortedMap = new TreeMap<>();
            for (UsageStats usageStat : usageStats) {
                mySortedMap.put(usageStat.getLastTimeUsed(), usageStat);
            }
            if (!mySortedMap.isEmpty()) {
                currentApp = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
            }
        }
        return currentApp;
    }

    @Override
    public void onCreate() {
        // The monitor starts before lockEnabled and the leave settings below are loaded, so its
        // first passes read whatever the statics hold at that moment.
        super.onCreate();
        (monitorThread = new Thread(monitorRunnable)).start();
        IntentFilter packageFilter = new IntentFilter();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(android.content.Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry a package: URI, so the filter needs this data
        // scheme to match them.
        packageFilter.addDataScheme("package");
        // Both receivers are registered on the application context, the same context onDestroy
        // unregisters them from.
        registerInternalReceiver(this.getApplicationContext(), packageReceiver, packageFilter);
        registerInternalReceiver(this.getApplicationContext(), screenReceiver, intentFilter);

        // Each action sets the static field of matching meaning through ServiceReceiver; this
        // filter is registered only after the initial values below are loaded.
        IntentFilter serviceFilter = new IntentFilter();
        serviceFilter.addAction("LOCK_SERVICE_LASTTIME");
        serviceFilter.addAction("LOCK_SERVICE_LEAVEAMENT");
        serviceFilter.addAction("LOCK_SERVICE_LEAVERTIME");
        serviceFilter.addAction("LOCK_SERVICE_LOCKSTATE");

        // Resets the grace start so a timestamp from an earlier service instance does not carry
        // over.
        lastTime = 0l;
        SharedPreferences prefs = lockManager.prefs;
        leaveAllowed = prefs != null ? prefs.getBoolean("allowedLeaveAment_1", false) : false;
        String leaveTimeText = "";
        if (lockManager.prefs != null) {
            String str = lockManager.prefs.getString("allowdLeaveTime", "");
            // Order matters: "10" is tested before "1" because a stored value containing "10" also
            // contains "1"; for example "10" maps to the 10-second text, while "1" alone maps to
            // the 1-minute text.
            if (str.contains("10")) {
                leaveTimeText = AppLockPrefs.context.getString(R.string.pwdsetting_advance_allowleavetime_detail_10second);
            } else if (str.contains("30")) {
                leaveTimeText = AppLockPrefs.context.getString(R.string.pwdsetting_advance_allowleavetime_detail_30second);
            } else if (str.contains("1")) {
                leaveTimeText = AppLockPrefs.context.getString(R.string.pwdsetting_advance_allowleavetime_detail_1minute);
            } else if (str.contains("2")) {
                leaveTimeText = AppLockPrefs.context.getString(R.string.pwdsetting_advance_allowleavetime_detail_2minute);
            } else if (str.contains("5")) {
                leaveTimeText = AppLockPrefs.context.getString(R.string.pwdsetting_advance_allowleavetime_detail_5minute);
            }
        }

        // The chosen resource text is scanned in the same order to get milliseconds: text with
        // "10" gives 10000, "30" gives 30000, then "1" gives 60000, "2" 120000 and "5" 300000;
        // empty text, or text matching none, leaves 0.
        if (leaveTimeText.contains("10")) {
            leaveTime = 10000;
        } else if (leaveTimeText.contains("30")) {
            leaveTime = 30000;
        } else if (leaveTimeText.contains("1")) {
            leaveTime = 60000;
        } else if (leaveTimeText.contains("2")) {
            leaveTime = 120000;
        } else if (leaveTimeText.contains("5")) {
            leaveTime = 300000;
        } else {
            leaveTime = 0L;
        }

        // Initial lock state; later changes arrive through the LOCK_SERVICE_LOCKSTATE action.
        lockEnabled = lockManager.isAppLockEnabled();
        serviceReceiver = new ServiceReceiver();
        registerInternalReceiver(this, serviceReceiver, serviceFilter);
        // From Android 8 a notification needs a channel, and a service started with
        // startForegroundService must call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_app";
            String channelName = "MyApp";
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Intent notificationIntent = new Intent(this, MainLockActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the notification opens MainLockActivity; FLAG_UPDATE_CURRENT updates an
            // existing PendingIntent with request code 100 instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notification.setContentTitle(getResources().getString(R.string.blocking_service_started));
            notification.setContentText("App lock running background");
            notification.setSmallIcon(R.mipmap.ic_launcher);
            notification.setAutoCancel(false);
            notification.setContentIntent(pendingIntent);
            startForeground(1, notification.build());
        }else {

            // Before Android 8 no channel is needed; setOngoing keeps the notification from being
            // swiped away.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(getResources().getString(R.string.blocking_service_started));

            builder.setOngoing(true);
            builder.setContentIntent(PendingIntent.getActivity(this.getApplicationContext(), 0, new Intent(), 0)); //Intent to be performed on tapping on Notification

            // The notification id here is the string resource id rather than 1; startForeground
            // only requires a non-zero id.
            startForeground(R.string.blocking_service_started, builder.build());
        }

    }

    /**
     * Registers receiver on target, restricting who can send to it in a way that depends on the
     * API level.
     */
    private static void registerInternalReceiver(Context target, BroadcastReceiver receiver, IntentFilter filter) {
        if (VERSION.SDK_INT >= 33) {
            // Only the system and this app can deliver to the receiver.
            target.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding this app's own signature permission reach the receiver.
            target.registerReceiver(receiver, filter, target.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The incoming flags are replaced with 2 before calling the base implementation, whose return
     * value is passed on unchanged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int modFlags = 2;

        return super.onStartCommand( intent, modFlags, startId);
    }


    /**
     * requireNonNull throws when service is null; FLAG_ACTIVITY_NEW_TASK is required because a
     * service has no task to start an activity in.
     */
    public static void showUnlockActivity(LockService service, String lockPackageName) {
        Objects.requireNonNull(service);
        Intent intent = new Intent(service, GUnlockActivity.class);
        intent.putExtra("lock_package_name", lockPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The interrupt makes Thread.sleep throw in the monitor, either at once if it is sleeping
        // or at its next sleep, which ends the run method.
        monitorThread.interrupt();
        // screenReceiver and packageReceiver were registered on the application context and
        // serviceReceiver on the service itself; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getApplicationContext().unregisterReceiver(screenReceiver);
        getApplication().unregisterReceiver(packageReceiver);
        unregisterReceiver(serviceReceiver);
        // Starts a new instance while this one is being destroyed, so the lock keeps running after
        // the service is stopped.
        Intent restartIntent = new Intent(this, LockService.class);
        if (VERSION.SDK_INT >= 26) {
            this.context.startForegroundService(restartIntent);
        } else {
            this.context.startService(restartIntent);
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    /**
     * A BrodcastReceiver class
     */
    public class ServiceReceiver extends BroadcastReceiver {
        /**
         * Each LOCK_SERVICE_* action reads an extra with the same name as the action; when the
         * extra is missing the current value is the default, so the field stays unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("LOCK_SERVICE_LASTTIME".equals(intent.getAction())) {
                lastTime = intent.getLongExtra("LOCK_SERVICE_LASTTIME", lastTime);
            } else if ("LOCK_SERVICE_LEAVEAMENT".equals(intent.getAction())) {
                leaveAllowed = intent.getBooleanExtra("LOCK_SERVICE_LEAVEAMENT", leaveAllowed);
            } else if ("LOCK_SERVICE_LEAVERTIME".equals(intent.getAction())) {
                leaveTime = intent.getLongExtra("LOCK_SERVICE_LEAVERTIME", leaveTime);
            } else if ("LOCK_SERVICE_LOCKSTATE".equals(intent.getAction())) {
                lockEnabled = intent.getBooleanExtra("LOCK_SERVICE_LOCKSTATE", lockEnabled);
            }
        }
    }
}
