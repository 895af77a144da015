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
        try {
            // Orders entries by first install time, oldest first. If either package is not found,
            // the pair compares equal.
            result = Long.compare(adapter.packageManager.getPackageInfo(lhs.packageName, 0).firstInstallTime, adapter.packageManager.getPackageInfo(rhs.packageName, 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
