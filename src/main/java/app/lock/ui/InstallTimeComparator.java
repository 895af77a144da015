package app.lock.ui;

import android.content.pm.PackageManager;

import java.util.Comparator;

import app.lock.entity.AppLockEntry;

public class InstallTimeComparator implements Comparator<AppLockEntry> {
    public final AppLockAdapter adapter;

    public InstallTimeComparator(final AppLockAdapter a) {
        this.adapter = a;
    }

    @Override
    public int compare(AppLockEntry lhs, AppLockEntry rhs) {
        int result = 0;
        // Orders entries by first install time, oldest first. Packages that are not found
        // sort after all installed packages.
        result = Long.compare(installTime(lhs), installTime(rhs));
        return result;
    }

    private long installTime(AppLockEntry entry) {
        try {
            return adapter.packageManager.getPackageInfo(entry.packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Long.MAX_VALUE;
        }
    }
}
