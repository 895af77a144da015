/*
 * Background task that fills each AppLockEntry in the adapter's list with its ApplicationInfo,
 * then hands control back to the UI thread. Entries whose package can't be found or has no icon
 * keep their previous appInfo. In the default sort mode a sort with AppLockPrefs.comparator is
 * posted first, then NotifyRefreshTask, which redraws the list and clears the adapter's loading
 * flag. Both are queued on the main thread in that order, so the sort runs before the redraw.
 */
package app.lock.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Iterator;

import app.lock.AppLockPrefs;
import app.lock.entity.AppLockEntry;

public final class AppInfoLoader implements Runnable {
    public final AppLockAdapter adapter;

    public AppInfoLoader(final AppLockAdapter a) {
        this.adapter = a;
    }

    @Override
    public void run() {
        final AppLockAdapter a = this.adapter;
        final Iterator<AppLockEntry> iterator = a.apps.iterator();
        while (iterator.hasNext()) {
            final AppLockEntry entry = iterator.next();
            ApplicationInfo info = null;
            try {
                // 8192: also match packages that are not fully installed
                info = a.packageManager.getApplicationInfo(entry.packageName, 8192);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            if (info == null) {
                continue;
            }
            // The icon is loaded only as a check; a package without one is left unfilled.
            final Drawable icon = a.packageManager.getApplicationIcon(info);
            if (icon == null) {
                continue;
            }
            entry.appInfo = info;
        }
        if (a.sortMode == AppLockAdapter.SORT_DEFAULT) {
            // Reorder on the UI thread so rows being bound never see the list mid-sort.
            a.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Collections.sort(a.apps, AppLockPrefs.comparator);
                }
            });
        }
        a.activity.runOnUiThread(new NotifyRefreshTask(a));
    }
}
