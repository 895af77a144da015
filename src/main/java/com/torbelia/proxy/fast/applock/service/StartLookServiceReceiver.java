/*
 * Starts LockService after boot completion, using startForegroundService on Android 8 and above
 * and startService below; any other action is ignored.
 */
package com.torbelia.proxy.fast.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

public class StartLookServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // The intent is limited to this app's package before it is started.
            Intent serviceIntent = new Intent(context, LockService.class);
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                context.startForegroundService(serviceIntent.setPackage(packageName));
            } else {
                context.startService(serviceIntent.setPackage(packageName));
            }
        }
    }
}
